/*
 * Computes and verifies the EAN-13 check digit from the first twelve characters of a code. The
 * verifier repeats the same sum as the calculator, then compares the result with the thirteenth
 * character.
 */
package cn.valririo.www.hardware.printer.util;

public class EANChecker {

    /**
     * Digits come from subtracting '0', with no format check; odd indexes are weighted 3, even
     * indexes 1. For example, "000000000001" gives ou=1, ge=3, so it returns 7. Fewer than 12
     * characters throws StringIndexOutOfBoundsException.
     */
    public static int EAN13CheckNum(String arr) {
        int jiao;
        int[] num = new int[12];
        for (int i = 0; i < 12; i++) {
            num[i] = arr.charAt(i) - 48;
        }

        int ji = num[0] + num[2] + num[4] + num[6] + num[8] + num[10];
        int ou = num[1] + num[3] + num[5] + num[7] + num[9] + num[11];
        int ge = (ou * 3 + ji) % 10;
        if (ge == 0) {
            jiao = 0;
        } else {
            jiao = 10 - ge;
        }

        return jiao;

    }

    /**
     * Null input or any length other than 13 returns false before any digit is read.
     */
    public static boolean EAN13Check(String data) {
        boolean result = false;
        if (data == null) {
            return false;
        }
        if (data.length() != 13) {
            return false;
        }

        int jiao;
        int[] num = new int[12];
        for (int i = 0; i < 12; i++) {
            num[i] = data.charAt(i) - 48;
        }

        int ji = num[0] + num[2] + num[4] + num[6] + num[8] + num[10];
        int ou = num[1] + num[3] + num[5] + num[7] + num[9] + num[11];
        int ge = (ou * 3 + ji) % 10;
        if (ge == 0) {
            jiao = 0;
        } else {
            jiao = 10 - ge;
        }

        if (jiao == (data.charAt(12) - 48)) {
            result = true;
        }

        return result;
    }
}
