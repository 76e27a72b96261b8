/*
 * Returns the kiosk role only when the ticketing flavor, a kiosk tablet and the lack of phone
 * capability all hold; every other mix of inputs gives the mobile role.
 */
package cn.valririo.wholesale.android;

public final class DeviceRoleResolver {
    public static final String ROLE_MOBILE = "mobile";
    public static final String ROLE_KIOSK = "kiosk";

    private DeviceRoleResolver() {
    }

    public static String resolve(boolean ticketingFlavor, boolean kioskTablet, boolean hasPhoneCapability) {
        return ticketingFlavor && kioskTablet && !hasPhoneCapability ? ROLE_KIOSK : ROLE_MOBILE;
    }
}
