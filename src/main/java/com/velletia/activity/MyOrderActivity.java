/*
 * Fetches the current user's orders from the REST service, shows them in a swipe-to-delete list,
 * and opens a payment dialog when an order with status "1" is tapped. onCreate binds the list view
 * before initData starts the asynchronous request, because the callback's parseJson attaches the
 * adapter and click listener to that view. A loading dialog is shown before the request and hidden
 * on every callback path.
 */
package com.velletia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velletia.R;
import com.velletia.adapter.SlideDeleteAdapter;
import com.velletia.application.BookClubApplication;
import com.velletia.base.BaseActivity;
import com.velletia.bean.Order;
import com.velletia.loading.PayDialog;
import com.velletia.server.RestApiService;
import com.velletia.server.ServiceGenerator;
import com.velletia.utils.AlertUtil;
import com.velletia.view.CrosswiseListView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyOrderActivity extends BaseActivity {

	private CrosswiseListView slideDeleteListView;
	private SlideDeleteAdapter ideDeleteAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorder_activity);
		initActionBar("我的订单");
		initView();
		initData();
	}

	private void initView() {
		slideDeleteListView = (CrosswiseListView) findViewById(R.id.listViews);
	}

	private void initData() {
		showZpDialog("加载中...", 2);
		RestApiService service = ServiceGenerator
				.createAService(RestApiService.class);
		Call<Order> myOrder = service.getMyOrder(BookClubApplication
				.getInstance().getUserID());
		myOrder.enqueue(new Callback<Order>() {
			@Override
			public void onResponse(Call<Order> call,
					Response<Order> response) {
				// A non-2xx response or an empty body gets the same no-network alert as a
				// transport failure, so the list is never set up in those cases.
				if (response.isSuccessful() && response.body() != null) {
					hideZpDialog();
					List<Order.BodyBean> list = response.body().getBody();
					parseJson(list);
				} else {
					hideZpDialog();
					AlertUtil.alertNoNetwork();
				}
			}

			@Override
			public void onFailure(Call<Order> call, Throwable t) {
				hideZpDialog();
				AlertUtil.alertNoNetwork();
			}
		});
	}

	private void parseJson(final List<Order.BodyBean> list) {
		ideDeleteAdapter = new SlideDeleteAdapter(MyOrderActivity.this, list,
				slideDeleteListView);
		// The click listener indexes the same list the adapter was built from, so position i maps
		// directly to an order.
		slideDeleteListView.setAdapter(ideDeleteAdapter);
		slideDeleteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// A tap is acted on only when the list view's canClick() returns true.
				if(slideDeleteListView.canClick()){
					// Only an exact "1" status opens the payment dialog; any other status,
					// including null, does nothing.
					if("1".equals(list.get(i).getOrderStatus())){
						PayDialog dialog =new PayDialog(MyOrderActivity.this);
						 dialog.show();
					}
				}
			}
		});
	}


}
