// Stand-in for the WeChat sample's MMAlert helper: an AlertDialog with a title, a view and two buttons.
package net.sourceforge.simcpux.uikit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public final class MMAlert {

	private MMAlert() {
	}

	public static AlertDialog showAlert(Context context, String title, View view, String ok, String cancel,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setView(view)
				.setPositiveButton(ok, okListener)
				.setNegativeButton(cancel, cancelListener)
				.create();
		dialog.show();
		return dialog;
	}
}
