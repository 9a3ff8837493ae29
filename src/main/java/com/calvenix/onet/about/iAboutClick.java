/*
 * Declares two callbacks: one for a rate action and one to show an open-license dialog.
 */
package com.calvenix.onet.about;

public interface iAboutClick {
    void onRateClick();
    void showOpenLicenseDialog();
}
