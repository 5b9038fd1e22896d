/*
 * A rating prompt dialog whose show() opens it only within a window of calls, with the call count
 * and a never-again flag kept in the private "commentDialog" preferences. The constructor loads
 * both values, and each gated show() call raises the count and saves it. Builder inflates the
 * dialog layout, sets its texts and wires the buttons: "no more", feedback and comment each save
 * the flag and dismiss, and the last two then call their listener, while close only dismisses.
 * showDirectly skips the gate.
 */
package com.easy.photocutout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.photocutout.R;

/**
 * 评论对话框
 */
public class CommentDialog extends Dialog {

    /**
     * Static, so one flag is shared by every instance; each constructor reloads it from
     * preferences and the buttons set it to true.
     */
    private static boolean noMoreOpen = false;
    private int showCount = 0;//show() 的调用次数
    private SharedPreferences prefs;

    public CommentDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        prefs = context.getSharedPreferences("commentDialog", Context.MODE_PRIVATE);
        // Both keys fall back to defaults when absent, so a first run starts at count 0 with the
        // dialog allowed.
        noMoreOpen = prefs.getBoolean("noOpenAgain", false);
        showCount = prefs.getInt("startNum", 0);
    }

    /**
     * While the static flag is unset, shows on the calls that find a count of 3 to 5, and persists
     * the incremented count with commit, which writes synchronously.
     */
    @Override
    public void show() {
        if (!noMoreOpen) {
            if (showCount >= 3 && showCount <= 5) {
                super.show();
            }
            // The count rises even on calls that show nothing: from a saved 2, this call skips and
            // stores 3, the next three calls show and store 4, 5 and 6, and from then on nothing
            // shows.
            showCount++;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("startNum", showCount);
            editor.commit();
        }
    }

    /**
     * 直接显示对话框，不检查次数和设置
     */
    public void showDirectly() {
        super.show();
    }

    /**
     * Collects texts and listeners for create(), and each create() call builds a new dialog from
     * the values set so far.
     */
    public static class Builder {
        private Context context;
        private String hint;
        private String noHintText;
        private String feedbackText;
        private String commentText;
        private OnClickListener feedbackListener;
        private OnClickListener commentListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public Builder setNoHintText(String noHintText) {
            this.noHintText = noHintText;
            return this;
        }

        public Builder setFeedback(String feedbackText, OnClickListener listener) {
            this.feedbackText = feedbackText;
            this.feedbackListener = listener;
            return this;
        }

        public Builder setComment(String commentText, OnClickListener listener) {
            this.commentText = commentText;
            this.commentListener = listener;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public CommentDialog create() {
            // instantiate the dialog with the custom Theme
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Creating the dialog runs its constructor, which reloads the shared flag and count
            // from preferences.
            final CommentDialog dialog = new CommentDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_comment_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the dialog text hint
            ((TextView) layout.findViewById(R.id.comment_hint))
                    .setText(hint);
            //设置不再提示
            TextView noMore = ((TextView) layout.findViewById(R.id.comment_no_hint));
            noMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Setting the static field as well as the saved key blocks later show() calls
                    // in this process at once, without reloading preferences.
                    noMoreOpen = true;
                    SharedPreferences.Editor editor = dialog.prefs.edit();
                    editor.putBoolean("noOpenAgain", true);
                    editor.commit();
                    dialog.dismiss();
                }
            });
            noMore.setText(noHintText);
            ((ImageView) layout.findViewById(R.id.comment_close)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing only dismisses and leaves the flag unset, so later show() calls
                    // still open within the count window.
                    dialog.dismiss();
                }
            });
            //设置意见反馈按钮
            TextView feedback = ((TextView) layout.findViewById(R.id.comment_feedback));
            feedback.setText(feedbackText);
            feedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    noMoreOpen = true;
                    SharedPreferences.Editor editor = dialog.prefs.edit();
                    editor.putBoolean("noOpenAgain", true);
                    editor.commit();
                    dialog.dismiss();
                    // The listener is called with no null check, so setFeedback must have given
                    // one; it receives BUTTON_NEGATIVE after the dialog is dismissed.
                    feedbackListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
            //设置去评论按钮
            TextView comment = ((TextView) layout.findViewById(R.id.comment_go_comment));
            comment.setText(commentText);
            comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    noMoreOpen = true;
                    SharedPreferences.Editor editor = dialog.prefs.edit();
                    editor.putBoolean("noOpenAgain", true);
                    editor.commit();
                    dialog.dismiss();
                    // The listener from setComment receives BUTTON_POSITIVE, after the flag is
                    // saved and the dialog dismissed.
                    commentListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
