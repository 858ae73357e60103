/*
 * One form serves both creating and updating an address, switched by the integer "type" extra read
 * in onCreate. In edit mode the fields are prefilled from extras, and the saved id joins the
 * request, which goes to postEdit instead of postNewAddress. onClick checks all four trimmed
 * fields, serializes them with the shared Gson into a JSON body and sends it asynchronously
 * through the B service. On success the MODIFY_SUCCESS broadcast goes out before the screen
 * finishes.
 */
package com.velletia.activity.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.velletia.R;
import com.velletia.application.BookClubApplication;
import com.velletia.base.BaseActivity;
import com.velletia.server.RestApiService;
import com.velletia.server.ServiceGenerator;
import com.velletia.utils.AlertUtil;
import com.velletia.utils.JsonParseUtils;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adds a delivery address ("type" 0) or edits one ("type" 1, with the row's id, name, phone, city and
 * address extras), then tells AddressListActivity to reload.
 */
public class ReceivingAddressActivity extends BaseActivity implements View.OnClickListener {
    private EditText name;
    private EditText mobile;
    private EditText city;
    private EditText detailed;
    /**
     * 0 means add and any other value means edit; it defaults to 0 when the extra is absent.
     */
    private int type;
    /**
     * Sent only in edit mode; it defaults to 0 if the extra is missing.
     */
    private int addressId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiving_address);
        type = getIntent().getIntExtra("type", 0);
        addressId = getIntent().getIntExtra("id", 0);
        initActionBar(type == 0 ? "新增收货地址" : "编辑收货地址");
        initSubmitButton("保存");
        setSubmitListener().setOnClickListener(this);
        name = (EditText) findViewById(R.id.receiving_name);
        mobile = (EditText) findViewById(R.id.receiving_mobile);
        city = (EditText) findViewById(R.id.receiving_city);
        detailed = (EditText) findViewById(R.id.receiving_detailed);
        // These extra names must match the ones AddressListAdapter puts: name, phone, city and
        // address.
        if (type != 0) {
            name.setText(getIntent().getStringExtra("name"));
            mobile.setText(getIntent().getStringExtra("phone"));
            city.setText(getIntent().getStringExtra("city"));
            detailed.setText(getIntent().getStringExtra("address"));
        }
    }

    @Override
    public void onClick(View v) {
        String nameText = name.getText().toString().trim();
        String mobileText = mobile.getText().toString().trim();
        String cityText = city.getText().toString().trim();
        String detailedText = detailed.getText().toString().trim();
        // All four fields are required; one blank field stops here, before any dialog is shown or
        // request built.
        if (TextUtils.isEmpty(nameText) || TextUtils.isEmpty(mobileText)
                || TextUtils.isEmpty(cityText) || TextUtils.isEmpty(detailedText)) {
            Toast.makeText(this, "请填写完整的收货信息", Toast.LENGTH_SHORT).show();
            return;
        }
        showZpDialog("加载中...", 2);
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", BookClubApplication.getInstance().getUserID());
        paramsMap.put("name", nameText);
        paramsMap.put("mobile", mobileText);
        paramsMap.put("city", cityText);
        paramsMap.put("detailedaddress", detailedText);
        // Concatenation turns the int into text, e.g. 15 becomes "15", because the map holds only
        // strings.
        if (type != 0) {
            paramsMap.put("id", addressId + "");
        }
        String strEntity = JsonParseUtils.GsonUtilsHolder.gson.toJson(paramsMap);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strEntity);
        RestApiService service = ServiceGenerator.createBService(RestApiService.class);
        // Both endpoints take the same body; only the chosen call differs by mode.
        Call<ResponseBody> call = type == 0 ? service.postNewAddress(body) : service.postEdit(body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideZpDialog();
                // A reply with a non-2xx status counts as failure and keeps the form open for
                // another save.
                if (response != null && response.isSuccessful()) {
                    Toast.makeText(ReceivingAddressActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    // The list screen learns of the change through this broadcast action rather
                    // than through a result code.
                    sendBroadcast(new Intent(AddressListActivity.MODIFY_SUCCESS));
                    finish();
                } else {
                    Toast.makeText(ReceivingAddressActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideZpDialog();
                AlertUtil.alertNoNetwork();
            }
        });
    }
}
