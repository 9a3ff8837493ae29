package com.calvenix.onet;

import android.os.Parcelable;

/**
 * Close and completion callbacks for a hint dialog; because it extends Parcelable, an
 * implementation can be written into a Bundle.
 */
public interface OnHintDialogListener extends Parcelable {
    void onCloseClick();
    void onComplete();
}
