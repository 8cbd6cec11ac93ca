/*
 * Dexter multi-permission listener put together through its Builder. Each with* call reads a
 * string or drawable resource from the context at once, and build passes them and an optional
 * callback into the private constructor. When Dexter reports the check, the listener either hands
 * the callback a granted response or shows an AlertDialog built from the stored texts and icon.
 */
package app.location;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.multi.BaseMultiplePermissionsListener;

/**
 * Dexter listener for a group of permissions: when all are granted it tells the callback; when any
 * is denied it shows a dialog with the given title, message, button and icon.
 */
public class PermissionRationaleDialog extends BaseMultiplePermissionsListener {

    public interface PermissionRequestCallback {
        void onEnablePermission(PermissionGrantedResponse response);
    }

    private final Context context;
    private final String title;
    private final String message;
    private final String buttonText;
    private final Drawable icon;
    private final PermissionRequestCallback callback;

    /**
     * Private, so instances come only from Builder; any field left unset arrives here as null.
     */
    private PermissionRationaleDialog(Context context, String title, String message, String buttonText,
                                      Drawable icon, PermissionRequestCallback callback) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.buttonText = buttonText;
        this.icon = icon;
        this.callback = callback;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        super.onPermissionsChecked(report);
        if (report.areAllPermissionsGranted()) {
            // With no callback set, a full grant does nothing at all.
            if (callback != null) {
                // Only the first granted response is passed on, even when several permissions were
                // asked for.
                callback.onEnablePermission(report.getGrantedPermissionResponses().get(0));
            }
        } else {
            // Its single button only dismisses the dialog; the denied permissions are not
            // requested again here.
            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(buttonText, (dialog, which) -> dialog.dismiss())
                    .setIcon(icon)
                    .show();
        }
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String buttonText;
        private Drawable icon;
        private PermissionRequestCallback callback;

        private Builder(Context context) {
            this.context = context;
        }

        public static Builder withContext(Context context) {
            return new Builder(context);
        }

        /**
         * Resource ids are resolved right away, so the context has to be usable while the builder
         * is filled, not only when the dialog shows.
         */
        public Builder withTitle(int resId) {
            this.title = context.getString(resId);
            return this;
        }

        public Builder withMessage(int resId) {
            this.message = context.getString(resId);
            return this;
        }

        public Builder withButtonText(int resId) {
            this.buttonText = context.getString(resId);
            return this;
        }

        public Builder withIcon(int resId) {
            this.icon = ContextCompat.getDrawable(context, resId);
            return this;
        }

        /**
         * Optional; onPermissionsChecked checks it for null.
         */
        public Builder withCallback(PermissionRequestCallback callback) {
            this.callback = callback;
            return this;
        }

        public PermissionRationaleDialog build() {
            return new PermissionRationaleDialog(context, title, message, buttonText, icon, callback);
        }
    }
}
