/*
 * Shows the current user's saved shipping addresses, fetched from the server, and lets the user
 * delete one, pick one to hand back to the caller, or open the address-entry screen. initData
 * requests the list asynchronously and passes it to doView, which switches between the empty
 * placeholder and the list and installs the adapter and both click handlers. The list field is
 * shared between the fetch callback and the row-click handler. The list is rebuilt from the server
 * after a successful delete and after each MODIFY_SUCCESS broadcast. Picking a row finishes with
 * result code 2 and the address in extras; back finishes with result code 1 and no extras.
 */
package com.velletia.activity.shopping;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velletia.R;
import com.velletia.adapter.AddressListAdapter;
import com.velletia.application.BookClubApplication;
import com.velletia.base.BaseActivity;
import com.velletia.bean.shopModel.AddressModel;
import com.velletia.server.RestApiService;
import com.velletia.server.ServiceGenerator;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Action string the receiver listens for; any broadcast with this action while the activity is
     * alive makes the list refetch.
     */
    public static final String MODIFY_SUCCESS = "modify_success";
    private ListView address_list;
    private Button add;
    private Button add_address;
    private LinearLayout back;
    private ConstraintLayout address_noData;
    private RelativeLayout relative_address;
    /**
     * Kept in a field so the same instance registered in initView can be unregistered in
     * onDestroy.
     */
    private ModifySuccessBroadcast successBroadcast;
    /**
     * Latest address list from the server, replaced on each reload; the row-click handler indexes
     * into it, so its positions must match the adapter's rows.
     */
    private List<AddressModel.ListBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        initActionBar("收货地址");
        // initView must run before initData, because the response callback writes into the views
        // that initView looks up.
        initView();
        initData();

    }

    private void initView() {
        address_noData = (ConstraintLayout)findViewById(R.id.address_noData);
        relative_address = (RelativeLayout)findViewById(R.id.relative_address);
        add_address = (Button)findViewById(R.id.add_address);
        address_list = (ListView)findViewById(R.id.address_list);
        add = (Button) findViewById(R.id.add);
        back = (LinearLayout) findViewById(R.id.back);
        add_address.setOnClickListener(this);
        add.setOnClickListener(this);
        back.setOnClickListener(this);

        // Registered for the activity's whole life rather than per start/stop, so a broadcast sent
        // while another screen is in front still triggers a reload.
        IntentFilter modifySucces = new IntentFilter(MODIFY_SUCCESS);
        successBroadcast = new ModifySuccessBroadcast();
        registerReceiver(successBroadcast, modifySucces);

    }

    private void initData() {
        // Every callback path hides this dialog again, on success, on an unsuccessful response and
        // on failure.
        showZpDialog("加载中...", 2);
        RestApiService service = ServiceGenerator.createBService(RestApiService.class);
        // Addresses are requested for the user ID held by the application singleton.
        Call<AddressModel> address = service.getAddress(BookClubApplication.getInstance().getUserID());
        address.enqueue(new Callback<AddressModel>() {
            @Override
            public void onResponse(Call<AddressModel> call, Response<AddressModel> response) {
                hideZpDialog();
                // A non-2xx response only shows a toast; the views and the list field keep their
                // previous content.
                if (response != null && response.isSuccessful()) {
                    AddressModel model = response.body();
                    // Stored in the field before doView runs, so later row taps read the same list
                    // the adapter shows.
                    list = model.getList();
                    doView(list);
                } else {
                    Toast.makeText(AddressListActivity.this, "网络开小差啦", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<AddressModel> call, Throwable t) {
                hideZpDialog();
                Toast.makeText(AddressListActivity.this, "网络开小差啦", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * An empty list hides the list layout and shows the placeholder; for example, after the last
     * address is deleted the reload returns size 0 and the placeholder appears. Each call builds a
     * new adapter instead of updating the old one.
     */
    private void doView(List<AddressModel.ListBean> list) {
        if (list.size() == 0) {
            relative_address.setVisibility(View.GONE);
            address_noData.setVisibility(View.VISIBLE);
        } else {
            address_noData.setVisibility(View.GONE);
            relative_address.setVisibility(View.VISIBLE);
        }
        // The adapter reports a position within the list passed here; that row's address is
        // deleted on the server.
        AddressListAdapter adapter = new AddressListAdapter(this, list, new AddressListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                RestApiService service = ServiceGenerator.createBService(RestApiService.class);
                // The delete request uses the server-side id of the row at that position, not the
                // position itself.
                Call<ResponseBody> call = service.deleteAddress(list.get(position).getId());
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response != null && response.isSuccessful()) {
                            if (response.body() != null) {
                                try {
                                    // Reading the body consumes and closes it; its content is not
                                    // used.
                                    response.body().string();
                                    Toast.makeText(AddressListActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                    // On success the whole list is refetched instead of the row
                                    // being removed locally; a successful response with a null
                                    // body shows no toast and triggers no reload.
                                    initData();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            Toast.makeText(AddressListActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Toast.makeText(AddressListActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        address_list.setAdapter(adapter);
        // Tapping a row returns that address to the caller as extras under result code 2, then
        // closes this screen.
        address_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                intent.putExtra("name", list.get(i).getName());
                intent.putExtra("phone", list.get(i).getMobile());
                intent.putExtra("city", list.get(i).getCity());
                intent.putExtra("address", list.get(i).getDetailedaddress());
                intent.putExtra("id", list.get(i).getId());
                AddressListActivity.this.setResult(2, intent);
                AddressListActivity.this.finish();



            }
        });
    }

    @Override
    public void onClick(View view) {
        // Both add buttons open the same entry screen with type 0; back returns result code 1 with
        // an empty Intent.
        switch (view.getId()){
            case R.id.back:
                Intent in = new Intent();
                AddressListActivity.this.setResult(1,in);
                AddressListActivity.this.finish();
                break;
            case R.id.add_address:
                Intent intent = new Intent();
                intent.putExtra("type",0);
                intent.setClass(this,ReceivingAddressActivity.class);
                this.startActivity(intent);

                break;
            case R.id.add:
                Intent it = new Intent();
                it.putExtra("type",0);
                it.setClass(this,ReceivingAddressActivity.class);
                this.startActivity(it);
                break;
        }
    }
    /**
     * The hardware back key mirrors the back button, setting result code 1 and finishing before
     * the default handling runs.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent in = new Intent();
            AddressListActivity.this.setResult(1,in);
            AddressListActivity.this.finish();
        }
            return super.onKeyDown(keyCode, event);

    }
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        AddressListActivity.this.unregisterReceiver(successBroadcast);
    }

    //接收广播
    public class ModifySuccessBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any matching broadcast simply reruns the full fetch, which shows the loading dialog
            // again.
            initData();
        }
    }
}
