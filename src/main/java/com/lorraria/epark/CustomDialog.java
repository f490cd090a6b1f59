/*
 * Builds a plain Dialog whose content is a vertical LinearLayout holding the message text above a
 * horizontal row of buttons. The Builder setters store texts and listeners and return the builder
 * so calls can be chained. Each create() call assembles new views for a new dialog, with the
 * positive button added before the negative one. A tap passes the dialog and its BUTTON_POSITIVE
 * or BUTTON_NEGATIVE constant to that button's listener.
 */
package com.lorraria.epark;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A dialog with a title, a message and up to two buttons, built with CustomDialog.Builder. */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title, message, positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			dialog.setTitle(title);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			// Padding values are pixels, not dp, so the margin looks smaller on dense screens.
			layout.setPadding(32, 32, 32, 32);
			TextView tv_message = new TextView(context);
			tv_message.setText(message);
			layout.addView(tv_message);
			LinearLayout buttons = new LinearLayout(context);
			addButton(dialog, buttons, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			addButton(dialog, buttons, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			layout.addView(buttons);
			dialog.setContentView(layout);
			return dialog;
		}

		private void addButton(final CustomDialog dialog, LinearLayout buttons, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A null text skips the button, so with neither text set the row stays empty. A button
			// whose listener is null does nothing when tapped. The tap never dismisses the dialog
			// itself, so the listener must do that.
			if (text == null) {
				return;
			}
			Button button = new Button(context);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
			// Width 0 with weight 1 shares the row equally among the buttons that were added.
			buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
