package app.ui;

import android.app.ProgressDialog;
import android.content.Context;

/** Modal spinner shown while a request runs. */
public class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Context context) {
        super(context);
    }
}
