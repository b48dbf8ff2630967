/*
 * Builds dialogs in the MyArtDialog style: a list dialog wrapping a DialogListAdapter, and a
 * confirm-style alert. The most recent alert is kept in a static field so that dismissDialog can
 * close it from anywhere.
 */
package com.drabero.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drabero.app.R;

public class DialogUtils {

    /**
     * 弹出listdialog
     */
    public static Dialog createListDialog(Context ctx,String title, DialogListAdapter adapter,AdapterView.OnItemClickListener listener) {
        // The list dialog is returned unshown; the caller must call show() and handle closing it
        // from the item listener.
        Dialog theDialog = new Dialog(ctx,R.style.MyArtDialog);
        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_list, null, false);
        ListView listMenu = (ListView) dialogView.findViewById(R.id.list_menu);
        listMenu.setAdapter(adapter);
        listMenu.setOnItemClickListener(listener);
        theDialog.setContentView(dialogView);

        TextView titleText = (TextView) dialogView.findViewById(R.id.titleText);
        // The title bar is hidden when the title is null or empty.
        titleText.setVisibility(TextUtils.isEmpty(title)?View.GONE:View.VISIBLE);
        titleText.setText(title);
        return theDialog;
    }

    /**
     * Only the latest alert is tracked. Showing a new alert replaces the reference without closing
     * the earlier one.
     */
    private static Dialog alertDialog;

    /**
     * 手动关闭当前弹出的提示框
     */
    public static void dismissDialog(){
        if(alertDialog!=null){
            alertDialog.dismiss();
            alertDialog=null;
        }
    }

    public static Dialog showPositiveNegativeAlertDialog(Context ctx, String title,String message,String positiveBtnText,String negativeBtnText,View.OnClickListener clickListener) {
        final Dialog theDialog = new Dialog(ctx,R.style.MyArtDialog);
        alertDialog = theDialog;
        theDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Clears the field only if this dialog is still the tracked one, so dismissing an
                // older alert does not forget a newer one.
                if(alertDialog==theDialog){
                    alertDialog=null;
                }
            }
        });
        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_alert, null, false);
        TextView titleText = (TextView) dialogView.findViewById(R.id.title);
        titleText.setText(title);
        TextView messageText = (TextView) dialogView.findViewById(R.id.message);
        messageText.setTextColor(ctx.getResources().getColor(R.color.text_black));
        messageText.setText(message);

        Button btnPositive = (Button) dialogView.findViewById(R.id.positive);
        // The caller's listener does not dismiss the dialog by itself; it must call dismissDialog
        // or dismiss the returned dialog.
        btnPositive.setOnClickListener(clickListener);
        btnPositive.setText(positiveBtnText);
        btnPositive.setTextColor(ctx.getResources().getColor(R.color.text_black));

        // With no negative text, the dialog is made non-cancelable, so back or an outside touch
        // cannot close it and only the positive action can.
        if(!ToolUtils.isEmpty(negativeBtnText)){
            Button btnNegative = (Button) dialogView.findViewById(R.id.negative);
            btnNegative.setText(negativeBtnText);
            btnNegative.setTextColor(ctx.getResources().getColor(R.color.text_black));
            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    theDialog.dismiss();
                }
            });
        }else{
            alertDialog.setCancelable(false);
        }
        alertDialog.setContentView(dialogView);
        alertDialog.show();
        return alertDialog;
    }

}
