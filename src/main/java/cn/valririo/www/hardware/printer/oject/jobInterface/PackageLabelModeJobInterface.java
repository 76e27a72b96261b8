/*
 * Contract for jobs exposing a counting flag and a package label mode.
 */
package cn.valririo.www.hardware.printer.oject.jobInterface;

import cn.valririo.www.vo.PackageLabelMode;

public interface PackageLabelModeJobInterface {
    boolean isCounting();

    PackageLabelMode getPackageLabelMode();
}
