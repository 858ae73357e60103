package com.velletia;

import android.view.View;
import android.widget.AdapterView;

import com.google.gson.JsonObject;
import com.velletia.standin.StandIn;

import java.util.ArrayList;
import java.util.List;

/** Steps shared by the partner tab's tests. */
final class PartnerSteps {

    private PartnerSteps() {
    }

    /** The texts of one view in each row of a list or grid, as its adapter makes them. */
    static List<String> column(AdapterView<?> list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            texts.add(AppTestCase.text(row, id));
        }
        return texts;
    }

    /** Test data: a code of the inviter for that book, redeemed by the user. */
    static void redeemed(int inviterId, int userId, int bookId) {
        JsonObject used = new JsonObject();
        used.addProperty("code", "RDT" + StandIn.list("invitations").size());
        used.addProperty("bookId", bookId);
        used.addProperty("inviterId", inviterId);
        used.addProperty("usedBy", userId);
        StandIn.list("invitations").add(used);
    }
}
