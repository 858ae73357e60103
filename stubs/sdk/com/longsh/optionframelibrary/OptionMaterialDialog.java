// Stand-in for optionframelibrary (not served by any registry): a dialog with a title, a message and two text buttons.
package com.longsh.optionframelibrary;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class OptionMaterialDialog {

    private final Context context;
    private final Dialog dialog;
    private final TextView title;
    private final TextView message;
    private final Button positiveButton;
    private final Button negativeButton;

    public OptionMaterialDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 40, 48, 16);
        layout.setBackgroundColor(Color.WHITE);
        title = new TextView(context);
        title.setTextSize(18);
        title.setTextColor(Color.BLACK);
        message = new TextView(context);
        message.setTextColor(Color.DKGRAY);
        message.setPadding(0, 24, 0, 24);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        negativeButton = textButton(buttons);
        positiveButton = textButton(buttons);
        layout.addView(title);
        layout.addView(message);
        layout.addView(buttons);
        dialog.setContentView(layout);
    }

    private Button textButton(LinearLayout parent) {
        Button button = new Button(context);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setVisibility(View.GONE);
        parent.addView(button);
        return button;
    }

    public OptionMaterialDialog setTitle(CharSequence text) {
        title.setText(text);
        return this;
    }

    public OptionMaterialDialog setMessage(CharSequence text) {
        message.setText(text);
        return this;
    }

    public OptionMaterialDialog setPositiveButtonTextColor(int colorRes) {
        positiveButton.setTextColor(context.getResources().getColor(colorRes));
        return this;
    }

    public OptionMaterialDialog setNegativeButtonTextColor(int colorRes) {
        negativeButton.setTextColor(context.getResources().getColor(colorRes));
        return this;
    }

    public OptionMaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setButton(positiveButton, text, listener);
    }

    public OptionMaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        return setButton(negativeButton, text, listener);
    }

    private OptionMaterialDialog setButton(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
        return this;
    }

    public OptionMaterialDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public OptionMaterialDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
