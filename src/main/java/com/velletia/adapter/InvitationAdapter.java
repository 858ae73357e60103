/*
 * Lists reading invitations, one row per book, each with three invitation slots. A row's items
 * list holds the invitees already recorded: the first items.size() slots show their nicknames in a
 * completed state, and each remaining slot gets a click listener. Clicking an open slot posts the
 * book id and current user id to the invitation-code endpoint. The returned code is stored in a
 * field shared by all rows, and the share layout then opens with a URL built from that code and
 * the book id. setInitViewStatus runs before the switch so a recycled row loses the previous row's
 * backgrounds, listeners and completion image.
 */
package com.velletia.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velletia.R;
import com.velletia.application.BookClubApplication;
import com.velletia.bean.ReadingInvitationBean;
import com.velletia.server.RestApiService;
import com.velletia.server.ServiceGenerator;
import com.velletia.server.UrisServerDefine;
import com.velletia.umshare.ShareUtils;
import com.velletia.utils.AlertUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InvitationAdapter extends BaseAdapter {

    /**
     * Labels for an open slot, for its share button, and for a filled slot.
     */
    private String HAVE_ONE_CHANCE="尚有一个名额";
    private String INSTANT_INVITATION="马上邀请";
    private String COMPLETE="已完成";
    private Context mContext;
    private List<ReadingInvitationBean.BodyBean> mData;
    /**
     * Code from the latest successful response; one field serves every row and share reads it
     * right after getcode sets it.
     */
    private String code;
   /**
    * Passed to ShareUtils together with mContext when sharing.
    */
   private Activity acitivity;


    public InvitationAdapter(Activity activity,Context context, List<ReadingInvitationBean.BodyBean>  data) {
        this.mContext = context;
        this.mData = data;
        this.acitivity=activity;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.invitation_adapter, parent, false);
            holder.book_name = (TextView) convertView.findViewById(R.id.book_name);
            holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
            holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
            holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
            holder.invitation1 = (TextView) convertView.findViewById(R.id.invitation1);
            holder.invitation2 = (TextView) convertView.findViewById(R.id.invitation2);
            holder.invitation3 = (TextView) convertView.findViewById(R.id.invitation3);
            holder.imageView = (ImageView) convertView.findViewById(R.id.complete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // The book name is wrapped in 《 》 title marks.
        holder.book_name.setText("《" + mData.get(position).getBookName() + "》");

        //初始化控件状态
        setInitViewStatus(holder);
        //当前邀请对象共享的次数
        int shareChance=mData.get(position).getItems().size();
        //当前书的id
        final int bookId=mData.get(position).getBookId();
        //获取到当前书的名字
        final String bookName=mData.get(position).getBookName();
        //当前item的数据
        final List<ReadingInvitationBean.BodyBean.ItemsBean>items = mData.get(position).getItems();
        // Example: with two items, slots 1 and 2 show "1、" and "2、" plus the nicknames on the
        // completed background, and slot 3 shows HAVE_ONE_CHANCE and is the only slot with a share
        // listener. With three items every slot is complete and the completion image is shown.
        switch (shareChance){
            case 0:
                holder.tv1.setText(HAVE_ONE_CHANCE);
                holder.tv2.setText(HAVE_ONE_CHANCE);
                holder.tv3.setText(HAVE_ONE_CHANCE);
                holder.invitation1.setText(INSTANT_INVITATION);
                holder.invitation2.setText(INSTANT_INVITATION);
                holder.invitation3.setText(INSTANT_INVITATION);
                // Every open slot sends the same request, so which slot is tapped makes no
                // difference to the code or the URL.
                setClickShare(holder.invitation1,bookId,bookName);
                setClickShare(holder.invitation2,bookId,bookName);
                setClickShare(holder.invitation3,bookId,bookName);

                break;
            case 1:
                holder.tv1.setText("1、"+items.get(0).getNickName());
                holder.tv2.setText(HAVE_ONE_CHANCE);
                holder.tv3.setText(HAVE_ONE_CHANCE);
                holder.invitation1.setText(COMPLETE);
                holder.invitation1.setBackgroundResource(R.drawable.invitation_shape_bg);
                holder.invitation2.setText(INSTANT_INVITATION);
                setClickShare(holder.invitation2,bookId,bookName);
                holder.invitation3.setText(INSTANT_INVITATION);
                setClickShare(holder.invitation3,bookId,bookName);
                break;
            case 2:
                holder.tv1.setText("1、"+items.get(0).getNickName());
                holder.tv2.setText("2、"+items.get(1).getNickName());
                holder.tv3.setText(HAVE_ONE_CHANCE);
                holder.invitation1.setText(COMPLETE);
                holder.invitation1.setBackgroundResource(R.drawable.invitation_shape_bg);
                holder.invitation2.setText(COMPLETE);
                holder.invitation2.setBackgroundResource(R.drawable.invitation_shape_bg);
                holder.invitation3.setText(INSTANT_INVITATION);
                setClickShare(holder.invitation3,bookId,bookName);
                break;
            case 3:
                holder.tv1.setText("1、"+items.get(0).getNickName());
                holder.tv2.setText("2、"+items.get(1).getNickName());
                holder.tv3.setText("3、"+items.get(2).getNickName());
                holder.invitation1.setText(COMPLETE);
                holder.invitation1.setBackgroundResource(R.drawable.invitation_shape_bg);
                holder.invitation2.setText(COMPLETE);
                holder.invitation2.setBackgroundResource(R.drawable.invitation_shape_bg);
                holder.invitation3.setText(COMPLETE);
                holder.invitation3.setBackgroundResource(R.drawable.invitation_shape_bg);
                // Shown only when all three slots are filled; setInitViewStatus hides it again
                // when the view is rebound.
                holder.imageView.setVisibility(View.VISIBLE);
                break;
        }

        return convertView;
    }


    //根据id拿到code
    private void getcode(final int bookId, final String bookName){
        // A new Retrofit service is built on each tap.
        RestApiService instance = ServiceGenerator.createAService(RestApiService.class);
        Gson gson = new Gson();
        HashMap<String, String> map = new HashMap<>();
        // Both values go out as strings inside one JSON object serialized by Gson.
        map.put("bookId", bookId+"");
        map.put("userId", BookClubApplication.getInstance().getUserID());
        String strEntity = gson.toJson(map);
        // 创建RequestBody对象，内容是json字符串
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strEntity);
        Call<ResponseBody> responseBodyCall = instance.postInvitationCode(body);
       // The call runs asynchronously and share is reached only from the response callback, so the
       // code field is set before share reads it.
       responseBodyCall.enqueue(new Callback<ResponseBody>() {
           @Override
           public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
               // A non-2xx status or an empty body ends here with no message to the user.
               if (response.isSuccessful() && response.body() != null) {
                   try {
                       // string() consumes the body, so it is read exactly once.
                       String  result = response.body().string();
                       JSONObject jsonObject = new JSONObject(result);
                       int errorCode=jsonObject.getInt("errorCode");
                       // Only errorCode 0 leads to sharing, with the code taken from body.code;
                       // any other value is dropped without a message.
                       if (errorCode==0){
                           JSONObject body=jsonObject.getJSONObject("body");
                           code = body.getString("code");
                           share(bookId, bookName);
                       }
                   } catch (IOException e) {
                       e.printStackTrace();
                   } catch (JSONException e) {
                       e.printStackTrace();
                   }
               }
           }

           @Override
           public void onFailure(Call<ResponseBody> call, Throwable t) {
               // Transport failures, such as no connection, show the no-network alert.
               AlertUtil.alertNoNetwork();
           }
       });
    }

    //拿到code后分享
    private void share(int bookId, String bookName) {
        // Nothing is shared until a non-empty code has arrived.
        if (code!=null&&!"".equals(code)){
            // WEBVIEW_SHARE receives the code first and the book id second, so its placeholders
            // must follow that order.
            String url = String.format(UrisServerDefine.WEBVIEW_SHARE, code, bookId);
            // The share image is decoded from the reandinginvi resource on every share.
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.reandinginvi);
            ShareUtils.readingInvitation(acitivity,mContext, R.layout.invitation_activity, bitmap, bookName, url);
        }
    }

    /**
     * Attaches a listener that fetches a code and then shares the given book; only open slots get
     * one.
     */
    private void setClickShare(TextView invitation, final int bookId, final String bookName) {

        invitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getcode(bookId, bookName);
            }
        });
    }

    /**
     * Only the backgrounds, the click listeners and the image need resetting here; every case of
     * the switch rewrites all six texts.
     */
    private void setInitViewStatus(ViewHolder holder) {
        holder.imageView.setVisibility(View.INVISIBLE);
        holder.invitation1.setBackgroundResource(R.drawable.invitationshape);
        holder.invitation2.setBackgroundResource(R.drawable.invitationshape);
        holder.invitation3.setBackgroundResource(R.drawable.invitationshape);
        // This matters because a recycled row may now show a completed slot in a place that held a
        // share listener before.
        holder.invitation1.setOnClickListener(null);
        holder.invitation2.setOnClickListener(null);
        holder.invitation3.setOnClickListener(null);
    }

    /**
     * Holds the book title, the three nickname texts, the three slot buttons and the completion
     * image of one row.
     */
    private class ViewHolder {
        TextView book_name;
        TextView invitation1;
        TextView invitation2;
        TextView invitation3;
        ImageView imageView;
        TextView tv1;
        TextView tv2;
        TextView tv3;
    }
}
