/*
 * Shows live-session cards, each with a background image and a badge picked from its alive status.
 * A tap asks the server whether the user may watch before opening a screen. It sends getLive with
 * the application's user id and the card's book id through a Retrofit service from
 * ServiceGenerator, queued asynchronously, and onResponse parses the raw body with org.json. An
 * error code of 3002 or an isVIP of false shows a VIP toast. A VIP user with status 1 to 4 goes to
 * LiveActivity with optional fields copied from the reply, and status 0 goes to
 * BookshelfShopActivity.
 */
package com.velletia.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velletia.R;
import com.velletia.activity.BookshelfShopActivity;
import com.velletia.activity.LiveActivity;
import com.velletia.application.BookClubApplication;
import com.velletia.bean.LiveList;
import com.velletia.server.RestApiService;
import com.velletia.server.ServiceGenerator;
import com.velletia.utils.image.ImageLoaderUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DimensionAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Stored as given; getCount treats null as an empty list.
     */
    private List<LiveList.BodyBean> mDatas;

    public DimensionAdapter(Context context, List<LiveList.BodyBean> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Inflates only when no recycled view is given, caching the background, badge and click
        // area in the holder kept as the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dimension_adapter, parent, false);
            holder.image_dimension = (ImageView) convertView.findViewById(R.id.image_dimension);
            holder.imageOnClick = (RelativeLayout) convertView.findViewById(R.id.imageOnClicks);
            holder.foreshow = (ImageView) convertView.findViewById(R.id.foreshow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mDatas != null) {
            // Loads the card background, passing R.mipmap.dimension with the request.
            ImageLoaderUtils.getInstance().displayImage(mDatas.get(position).getBg(), holder.image_dimension, R.mipmap.dimension);
            // Status 1 to 4 each select a badge. Any other value, 0 included, clears the badge this
            // view last showed. Final so the click listener reads the value captured at bind
            // time.
            final int isAlive = mDatas.get(position).getAlive();
            switch (isAlive) {
                case 1:
                    holder.foreshow.setBackgroundResource(R.mipmap.foreshow);
                    break;
                case 2:
                    holder.foreshow.setBackgroundResource(R.mipmap.islive);
                    break;
                case 3:
                    holder.foreshow.setBackgroundResource(R.mipmap.overlive);
                    break;
                case 4:
                    holder.foreshow.setBackgroundResource(R.mipmap.look_back);
                    break;
                default:
                    holder.foreshow.setBackgroundResource(0);
                    break;
            }
            // Each bind replaces the listener. The server is asked only on tap, and every tap
            // sends a fresh request.
            holder.imageOnClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new service proxy is created from ServiceGenerator on each tap.
                    RestApiService restApiService = ServiceGenerator.createAService(RestApiService.class);
                    Call<ResponseBody> data = restApiService.getLive(BookClubApplication.getInstance().getUserID(), mDatas.get(position).getBookId());
                    // enqueue returns at once and the callback runs later, so mDatas.get(position)
                    // is read again inside it rather than held from bind time.
                    data.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // Only a successful status with a non-null body is handled; any other
                            // reply ends here with nothing shown.
                            if (response.isSuccessful()) {
                                if (response.body() != null) {
                                    try {
                                        // string() consumes the whole OkHttp body, which can be
                                        // read only once, so the text is kept in result.
                                        String result = response.body().string();
                                        JSONObject js = new JSONObject(result);
                                        // errorCode must be present: getInt throws JSONException
                                        // when it is missing, and the catch below only prints
                                        // that. A code of 3002 shows the same toast as an isVIP of
                                        // false.
                                        if (js.getInt("errorCode") == 3002) {
                                            Toast.makeText(mContext, "成为VIP，才能观看哦！", Toast.LENGTH_SHORT).show();
                                        } else {
                                            // getString returns the text of the body field whether
                                            // it holds a nested object or a JSON string, and that
                                            // text is parsed again, so both forms work.
                                            String body = js.getString("body");
                                            JSONObject object1 = new JSONObject(body);
                                            // isVIP is required as well; without it the
                                            // JSONException catch ends the handler with no toast.
                                            boolean isVIP = object1.getBoolean("isVIP");
                                            if (isVIP) {
                                                // Statuses 1 to 4 build the same LiveActivity
                                                // intent, and only the Alive extra differs. For
                                                // example, a card with getAlive() 2 and a reply
                                                // holding only bookName starts LiveActivity with
                                                // bookId, book_name and Alive 2.
                                                if (isAlive == 1) {
                                                    Intent intent = new Intent(mContext, LiveActivity.class);
                                                    intent.putExtra("bookId", mDatas.get(position).getBookId());
                                                    // isNull is true for a key that is missing or holds
                                                    // JSON null, so only present values are copied and
                                                    // these optional reads never throw.
                                                    if (!object1.isNull("audioBg")) {
                                                        intent.putExtra("audioBg", object1.getString("audioBg"));
                                                    }
                                                    if (!object1.isNull("playType")) {
                                                        intent.putExtra("playType", object1.getString("playType"));
                                                    }
                                                    if (!object1.isNull("live")) {
                                                        intent.putExtra("live", object1.getString("live"));
                                                    }
                                                    if (!object1.isNull("bookName")) {
                                                        intent.putExtra("book_name", object1.getString("bookName"));
                                                    }
                                                    if (!object1.isNull("available")) {
                                                        intent.putExtra("available", object1.getInt("available"));
                                                    }
                                                    // Alive carries the status captured when the card
                                                    // was bound, not a value from the reply.
                                                    intent.putExtra("Alive", isAlive);
                                                    mContext.startActivity(intent);
                                                } else if (isAlive == 2) {
                                                    Intent intent = new Intent(mContext, LiveActivity.class);
                                                    intent.putExtra("bookId", mDatas.get(position).getBookId());
                                                    if (!object1.isNull("audioBg")) {
                                                        intent.putExtra("audioBg", object1.getString("audioBg"));
                                                    }
                                                    if (!object1.isNull("playType")) {
                                                        intent.putExtra("playType", object1.getString("playType"));
                                                    }
                                                    if (!object1.isNull("live")) {
                                                        intent.putExtra("live", object1.getString("live"));
                                                    }
                                                    if (!object1.isNull("bookName")) {
                                                        intent.putExtra("book_name", object1.getString("bookName"));
                                                    }
                                                    if (!object1.isNull("available")) {
                                                        intent.putExtra("available", object1.getInt("available"));
                                                    }
                                                    intent.putExtra("Alive", isAlive);
                                                    mContext.startActivity(intent);
                                                } else if (isAlive == 3) {
                                                    Intent intent = new Intent(mContext, LiveActivity.class);
                                                    intent.putExtra("bookId", mDatas.get(position).getBookId());
                                                    if (!object1.isNull("audioBg")) {
                                                        intent.putExtra("audioBg", object1.getString("audioBg"));
                                                    }
                                                    if (!object1.isNull("playType")) {
                                                        intent.putExtra("playType", object1.getString("playType"));
                                                    }
                                                    if (!object1.isNull("live")) {
                                                        intent.putExtra("live", object1.getString("live"));
                                                    }
                                                    if (!object1.isNull("bookName")) {
                                                        intent.putExtra("book_name", object1.getString("bookName"));
                                                    }
                                                    if (!object1.isNull("available")) {
                                                        intent.putExtra("available", object1.getInt("available"));
                                                    }
                                                    intent.putExtra("Alive", isAlive);
                                                    mContext.startActivity(intent);
                                                } else if (isAlive == 4) {
                                                    Intent intent = new Intent(mContext, LiveActivity.class);
                                                    intent.putExtra("bookId", mDatas.get(position).getBookId());
                                                    if (!object1.isNull("audioBg")) {
                                                        intent.putExtra("audioBg", object1.getString("audioBg"));
                                                    }
                                                    if (!object1.isNull("playType")) {
                                                        intent.putExtra("playType", object1.getString("playType"));
                                                    }
                                                    if (!object1.isNull("live")) {
                                                        intent.putExtra("live", object1.getString("live"));
                                                    }
                                                    if (!object1.isNull("bookName")) {
                                                        intent.putExtra("book_name", object1.getString("bookName"));
                                                    }
                                                    if (!object1.isNull("available")) {
                                                        intent.putExtra("available", object1.getInt("available"));
                                                    }
                                                    intent.putExtra("Alive", isAlive);
                                                    mContext.startActivity(intent);
                                                } else if (isAlive == 0) {
                                                    Intent intent = new Intent(mContext, BookshelfShopActivity.class);
                                                    Log.i("TAG", "id=============" + mDatas.get(position).getBookId());
                                                    // The shop page receives the book id under the key
                                                    // id rather than bookId.
                                                    intent.putExtra("id", mDatas.get(position).getBookId());
                                                    mContext.startActivity(intent);
                                                }
                                            } else {
                                                // Reached when the reply's isVIP is false, whatever
                                                // the card's status.
                                                Toast.makeText(mContext, "成为VIP，才能观看哦！", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } catch (IOException e) {
                                        // A failure while reading the body is only printed; the
                                        // user sees no feedback.
                                        e.printStackTrace();
                                    } catch (JSONException e) {
                                        // Malformed JSON or a missing required key is also only
                                        // printed, leaving the tap without effect.
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        // Network or conversion failures are ignored, so a tap without a
                        // connection has no visible result.
                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                        }
                    });
                }
            });
        }

        return convertView;
    }

    /**
     * Cached child views of one card; fields are package-private since only this adapter uses
     * them.
     */
    private class ViewHolder {
        RelativeLayout imageOnClick;
        ImageView image_dimension;
        ImageView foreshow;
    }

}
