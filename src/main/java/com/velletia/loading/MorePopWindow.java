/*
 * A wrap-content focusable popup with three entries for one book. Each click first closes the
 * popup. It then either opens the book page or the comment screen with the book id under "id", or
 * builds a share link from the book id and the current user id and hands it to ShareUtils together
 * with the name and a bundled image.
 */
package com.velletia.loading;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.velletia.R;
import com.velletia.activity.BookshelfShopActivity;
import com.velletia.activity.CommentActivity;
import com.velletia.application.BookClubApplication;
import com.velletia.server.UrisServerDefine;
import com.velletia.umshare.ShareUtils;

/**
 * The player's "more" menu: the book's page, its comments, share.
 */
public class MorePopWindow extends PopupWindow implements View.OnClickListener {
    private Activity activity;
    private int bookId;
    private String name;

    public MorePopWindow(Activity activity, int bookId, String name) {
        super(LayoutInflater.from(activity).inflate(R.layout.more_pop_window, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        this.bookId = bookId;
        this.name = name;
        // Any background drawable lets the popup close on an outside touch on older Android
        // versions.
        setBackgroundDrawable(new ColorDrawable());
        View view = getContentView();
        view.findViewById(R.id.more_book).setOnClickListener(this);
        view.findViewById(R.id.more_comment).setOnClickListener(this);
        view.findViewById(R.id.more_share).setOnClickListener(this);
    }

    /**
     * Works as a toggle: calling it from the anchor's click opens the menu, and calling it again
     * while it is shown closes it.
     */
    public void showPopupWindow(View anchor) {
        if (isShowing()) {
            dismiss();
        } else {
            showAsDropDown(anchor);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the switch so the menu is gone whatever was chosen, unknown ids
        // included.
        dismiss();
        switch (v.getId()) {
            case R.id.more_book:
                Intent book = new Intent(activity, BookshelfShopActivity.class);
                book.putExtra("id", bookId);
                activity.startActivity(book);
                break;
            case R.id.more_comment:
                Intent comment = new Intent(activity, CommentActivity.class);
                comment.putExtra("id", bookId);
                activity.startActivity(comment);
                break;
            case R.id.more_share:
                // SHARE_AUDIO_TEXT is a format string filled with the book id and then the user
                // id, in that order.
                String url = String.format(UrisServerDefine.SHARE_AUDIO_TEXT, bookId,
                        BookClubApplication.getInstance().getUserID());
                ShareUtils.shareListenBookContent(activity, activity, R.layout.um_share_layout, name,
                        BitmapFactory.decodeResource(activity.getResources(), R.mipmap.reandinginvi), url);
                break;
            default:
                break;
        }
    }
}
