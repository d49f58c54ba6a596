/*
 * A centered, full-window dialog with a title and either one button or two, built from
 * dialog_common. Callers construct it, fill it with showOne or showTwo, then call show(). Neither
 * fill method shows the dialog or hides the other's buttons. Because it is not cancelable, it
 * closes only when code dismisses it, for example in a button listener.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telrotec.daily.R;

public class ConfirmDialog extends Dialog {

    public TextView titleView;
    public TextView leftButton;
    public TextView rightButton;
    public TextView singleButton;

    public ConfirmDialog(Context context) {
        this(context, R.style.common_dialog);
    }

    /**
     * Makes the single button visible and gives it its caption and click listener.
     */
    public void showOne(String title, String key, final View.OnClickListener onClickListener) {
        singleButton.setVisibility(View.VISIBLE);
        titleView.setText(title);
        singleButton.setText(key);
        singleButton.setOnClickListener(onClickListener);
    }

    /**
     * The left button takes key1 and onClickListener1, the right button key2 and onClickListener2.
     */
    public void showTwo(String title, String key1, final View.OnClickListener onClickListener1, String key2,
            final View.OnClickListener onClickListener2) {
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        titleView.setText(title);
        leftButton.setText(key1);
        rightButton.setText(key2);
        leftButton.setOnClickListener(onClickListener1);
        rightButton.setOnClickListener(onClickListener2);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Views are looked up only after setContentView, so the public fields are ready once
     * construction ends. The window fills the screen with no dimming behind it.
     */
    public ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
        // 设置布局
        setContentView(R.layout.dialog_common);
        // 设置风格
        Window window = getWindow();
        window.getAttributes().gravity = Gravity.CENTER;//设置对话框位置
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);//去除遮罩
        // 设置窗口的大小
        WindowManager.LayoutParams dialogParams = getWindow().getAttributes();
        dialogParams.width = WindowManager.LayoutParams.FILL_PARENT;
        dialogParams.height = WindowManager.LayoutParams.FILL_PARENT;
        getWindow().setAttributes(dialogParams);

        // 确定文本
        titleView = findViewById(R.id.tvTitle);
        leftButton = findViewById(R.id.tvTwo_1);
        rightButton = findViewById(R.id.tvTwo_2);
        singleButton = findViewById(R.id.tvOne);
        setCancelable(false);
    }

}
