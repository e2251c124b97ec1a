/*
 * Builds a status-based exception for a failed install, with a readable message looked up from the
 * install error-code tables.
 */
package app.install;

import com.google.android.gms.common.api.Status;

import errors.StatusException;

import installcodes.InstallErrorCodes;

import java.util.HashMap;
import java.util.Locale;

import util.StringConcat;

/** An exception representing a Install task has failed. */
public final class InstallException extends StatusException {

    public InstallException(int errorCode) {
        super(new Status(errorCode, message(errorCode)));
        // The check comes after super because the message must be built first. A zero code still
        // reaches Status, and then the constructor throws IllegalArgumentException instead of
        // finishing.
        if (errorCode == 0) {
            throw new IllegalArgumentException("errorCode should not be 0.");
        }
    }

    private static String message(int errorCode) {
        Locale locale = Locale.getDefault();
        HashMap descriptions = InstallErrorCodes.descriptions;
        HashMap fragments;
        String details;
        // Details appear only when both tables hold the code. Otherwise the message ends after the
        // colon; for example, a code missing from either table gives "Install Error(7): ".
        if (descriptions.containsKey(errorCode) && (fragments = InstallErrorCodes.fragments).containsKey(errorCode)) {
            details = StringConcat.concat((String) descriptions.get(errorCode),
                    " (https://developer.android.com/reference/com/google/android/play/core/install/model/InstallErrorCode#",
                    (String) fragments.get(errorCode), ")");
        } else {
            details = "";
        }
        // The default locale shapes how the numeric code is formatted.
        return String.format(
               locale,
               "Install Error(%d): %s",
               errorCode,
               details);
    }
}
