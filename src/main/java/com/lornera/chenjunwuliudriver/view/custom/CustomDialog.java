/*
 * Builds and shows dialogs on the context held by ElementDialog: a date-and-hour picker that
 * writes its choice into a given TextView, and an image-and-message notice that only its own
 * button closes. Each show method stores the dialog it creates in the inherited dialog field and
 * returns it. A later call therefore replaces the reference that the click handlers use to close a
 * dialog.
 */
package com.lornera.chenjunwuliudriver.view.custom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lornera.chenjunwuliudriver.R;
import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.view.custom.ElementDialog;

import java.util.Calendar;

public class CustomDialog extends ElementDialog {

  private View.OnClickListener onClickLeftListener;
  private View.OnClickListener onClickRightListener;

  public CustomDialog(Context context) {
    super(context);
  }

  public CustomDialog(Context context, View.OnClickListener onClickLeftListener,
      View.OnClickListener onClickRightListener) {
    super(context);

    this.onClickLeftListener = onClickLeftListener;
    this.onClickRightListener = onClickRightListener;
  }

  @Override
  public Dialog showNormalDialog(String title, String content, String ok,
      View.OnClickListener leftListener, View.OnClickListener rightListener) {
    return null;
  }

  /**
   * Pre-sets both pickers to the current moment, and on OK writes text shaped like yyyy-MM-dd
   * HH:00 into tv. Any exception while building is logged and gives null, so callers must handle a
   * null return.
   */
  public Dialog showDatePickerDialog(final TextView tv) {
    try {
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      View view = View.inflate(context, R.layout.dialog_date_picker, null);
      final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);//时间控件
      final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);//时间控件
      // The 24-hour view keeps getCurrentHour in 0-23, which matches the two-digit hour written on
      // OK.
      timePicker.setIs24HourView(true);
      // 隐藏时间控件内部的一个子视图
      if (timePicker.getChildAt(0) != null
          && ((ViewGroup) timePicker.getChildAt(0)).getChildAt(1) != null
          && ((ViewGroup) ((ViewGroup) timePicker.getChildAt(0)).getChildAt(1)).getChildAt(1)
          != null) {
        ((ViewGroup) ((ViewGroup) timePicker.getChildAt(0)).getChildAt(1)).getChildAt(
            1).setVisibility(View.GONE);
      }
      builder.setView(view);
      Calendar cal = Calendar.getInstance();
      cal.setTimeInMillis(System.currentTimeMillis());
      // Calendar.MONTH is zero-based, the same as DatePicker.init expects, so it passes through
      // unchanged.
      datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
          null);
      timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
      timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
      builder.setTitle("请选择时间");
      builder.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // Clearing focus commits a value still being typed into a picker's text field before the
          // getters read it.
          datePicker.clearFocus();
          timePicker.clearFocus();
          StringBuffer sb = new StringBuffer();
          // getMonth() is zero-based, so a value of 0 becomes month 01, and %02d pads day 7 to 07.
          sb.append(String.format("%d-%02d-%02d", datePicker.getYear(),
              datePicker.getMonth() + 1,
              datePicker.getDayOfMonth()));
          // 分钟固定为 00
          sb.append(" " + String.format("%02d:%02d", timePicker.getCurrentHour(), 0));
          tv.setText(sb);
          dialog.cancel();
        }
      });
      // The dialog is kept in the inherited field as well as returned to the caller.
      dialog = builder.create();
      dialog.show();
      return dialog;
    } catch (Exception e) {
      LogTool.e(TAG, e);
      return null;
    }
  }

  /**
   * Shows image imgId above text str in a dialog styled custom_dialog; touching outside does not
   * close it, only the button does.
   */
  public Dialog showRecommendDialog(int imgId, String str) {
    View view = View.inflate(context, R.layout.dialog_recommed, null);
    ImageView img = (ImageView) view.findViewById(R.id.dialog_img);
    img.setImageResource(imgId);
    TextView content = (TextView) view.findViewById(R.id.dialog_tv);
    content.setText(str);
    Button btn = (Button) view.findViewById(R.id.dialog_btn);
    btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // This reads the dialog field when clicked, so it closes whatever dialog that field holds
        // at that moment.
        dialog.dismiss();
      }
    });
    // Created after the listener is attached, which works because the listener looks the dialog up
    // only on click.
    dialog = new Dialog(context, R.style.custom_dialog);
    dialog.setContentView(view);
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
    return dialog;
  }
}
