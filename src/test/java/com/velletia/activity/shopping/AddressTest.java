/*
 * Covers the shipping address list and its form: adding, editing, deleting and server failures.
 * User 10002 starts with no address and user 10001 with one. Each test checks the list view, the
 * toasts and the records StandIn keeps under "addresses". The form is started by hand from the
 * intent the list fires while the list activity stays alive, so a save shows up as the list
 * reloading.
 */
package com.velletia.activity.shopping;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.velletia.AppTestCase;
import com.velletia.R;
import com.velletia.standin.StandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AddressTest extends AppTestCase {

    @Test
    public void addRefusesEmptyFieldsThenListReloads() {
        signIn("10002");
        AddressListActivity list = start(AddressListActivity.class);
        // The empty view shows for this user even though the shared addresses list already holds
        // one record, which is why the counts below start at 1.
        waitFor(() -> list.findViewById(R.id.address_noData).getVisibility() == View.VISIBLE);

        list.findViewById(R.id.add_address).performClick();
        Intent add = started(list);
        // Type 0 opens the form for a new address, while the edit path below passes an id instead.
        assertEquals(0, add.getIntExtra("type", -1));
        ReceivingAddressActivity form = start(ReceivingAddressActivity.class, add);
        fill(form, "陈默", "13800000002", "北京市海淀区", "");
        form.findViewById(R.id.submitButton).performClick();
        // An empty detail field is refused on the device, so the stored count stays at 1.
        assertEquals("请填写完整的收货信息", ShadowToast.getTextOfLatestToast());
        assertEquals(1, StandIn.list("addresses").size());

        fill(form, "陈默", "13800000002", "北京市海淀区", "学院路5号");
        form.findViewById(R.id.submitButton).performClick();
        waitFor(form::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The new address is the second record, at index 1, after the one already held.
        JsonObject kept = StandIn.list("addresses").get(1).getAsJsonObject();
        assertEquals(10002, kept.get("userId").getAsInt());
        assertEquals("学院路5号", kept.get("detailedaddress").getAsString());

        // "modify_success" makes the list still open reload
        ListView rows = (ListView) list.findViewById(R.id.address_list);
        // Waits on the row count, because the reload happens after the form has finished.
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals(View.VISIBLE, list.findViewById(R.id.relative_address).getVisibility());
        // A row joins name and mobile with two spaces and city and detail with one space, followed
        // by the edit and delete labels.
        assertEquals(Arrays.asList("陈默  13800000002", "北京市海淀区 学院路5号", "编辑", "删除"), texts(rows.getChildAt(0)));
    }

    @Test
    public void editThenDelete() {
        signIn("10001");
        AddressListActivity list = start(AddressListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.address_list);
        waitFor(() -> rows.getChildCount() == 1);

        rows.getChildAt(0).findViewById(R.id.address_edit).performClick();
        Intent edit = started(list);
        // 1201 is the id of user 10001's single address, passed so the form loads that record for
        // editing.
        assertEquals(1201, edit.getIntExtra("id", 0));
        ReceivingAddressActivity form = start(ReceivingAddressActivity.class, edit);
        assertEquals("世纪大道100号", ((EditText) form.findViewById(R.id.receiving_detailed)).getText().toString());
        ((EditText) form.findViewById(R.id.receiving_city)).setText("上海市徐汇区");
        form.findViewById(R.id.submitButton).performClick();
        waitFor(() -> texts(rows).contains("上海市徐汇区 世纪大道100号"));
        // Editing changes the existing record in place, so the count stays at 1 and only the city
        // differs.
        assertEquals(1, StandIn.list("addresses").size());
        assertEquals("上海市徐汇区", StandIn.list("addresses").get(0).getAsJsonObject().get("city").getAsString());

        rows.getChildAt(0).findViewById(R.id.address_delete).performClick();
        waitFor(() -> list.findViewById(R.id.address_noData).getVisibility() == View.VISIBLE);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, StandIn.list("addresses").size());
    }

    @Test
    public void serverErrorsAreReported() {
        signIn("10001");
        AddressListActivity list = start(AddressListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.address_list);
        waitFor(() -> rows.getChildCount() == 1);
        // After this call, both the delete and the list load below end in error toasts.
        StandIn.fail("Address", 500);
        rows.getChildAt(0).findViewById(R.id.address_delete).performClick();
        waitForServer();
        assertEquals("删除失败", ShadowToast.getTextOfLatestToast());

        start(AddressListActivity.class);
        waitForServer();
        // A failed load must still clear the loading state.
        assertFalse(loading());
        assertEquals("网络开小差啦", ShadowToast.getTextOfLatestToast());
    }

    private static void fill(ReceivingAddressActivity form, String name, String mobile, String city, String detailed) {
        ((EditText) form.findViewById(R.id.receiving_name)).setText(name);
        ((EditText) form.findViewById(R.id.receiving_mobile)).setText(mobile);
        ((EditText) form.findViewById(R.id.receiving_city)).setText(city);
        ((EditText) form.findViewById(R.id.receiving_detailed)).setText(detailed);
    }
}
