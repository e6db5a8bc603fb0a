/*
 * Shows a list of event records and opens a detail screen for the one tapped. The constructor only
 * binds the list and the empty-state layout and attaches the item listener. Fetching starts when
 * InData is called, which passes this view to Constants.httpMain.getAnnouncementList. RETURN_Data
 * replaces data with the parsed array and shows either the list or the empty-state layout.
 * onItemClick reads the same data field by position, so a tap always resolves against the most
 * recently parsed list.
 */
package com.drasarel.hmy.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.drasarel.hmy.R;
import com.drasarel.hmy.activity.FacilitiesRepairShow;
import com.drasarel.hmy.activity.MainActivity;
import com.drasarel.hmy.activity.OwnerNewAspirations;
import com.drasarel.hmy.adapter.UniversalAdapter;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.info.UniversalList_Info;
import com.drasarel.hmy.survey.SurveyDetails;
import com.drasarel.hmy.tool.Tool;
import com.drasarel.hmy.universal.Detailspagelayout;
import com.drasarel.hmy.universal.DetailspagelayoutSecondly;

import java.util.ArrayList;
import java.util.List;

public class EventView extends BaseMain {
    private ListView listView;
    private LinearLayout nodata_lin;
    /**
     * Replaced as a whole in RETURN_Data, never appended to; a new adapter is built over each new
     * list.
     */
    public List<UniversalList_Info> data = new ArrayList<UniversalList_Info>();
    public UniversalAdapter adapter;

    public EventView(MainActivity activity, int resourceID) {
        super(activity, resourceID);
        findID();
        Listener();
    }

    public void findID() {
        super.findID();
        listView = (ListView) findViewById(R.id.listview);
        nodata_lin = (LinearLayout) findViewById(R.id.nodata_lin);
    }

    public void Listener() {
        super.Listener();
        listView.setOnItemClickListener(this);
    }

    public void InData() {
        super.InData();
        Constants.httpMain.getAnnouncementList(this);
    }

    /**
     * Every bundle carries index 1, type "sj" and the item's event_name as title; event_id then
     * picks the target screen and the key under which record_id is sent. For example, an item with
     * event_id 21 and record_id "7" opens FacilitiesRepairShow with issue_id "7", while ids 2, 3
     * and 5 all take the Detailspagelayout path with Bulletin_id.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        Intent intent = null;
        Bundle bundle = new Bundle();
        bundle.putInt("index", 1);
        bundle.putString("type", "sj");
        bundle.putString("title", data.get(position).event_name);
        switch (data.get(position).event_id) {
            case 2:
                bundle.putString("Bulletin_id", data.get(position).record_id);
                bundle.putString("title", data.get(position).event_name);
                intent = new Intent(activity, Detailspagelayout.class);
                break;
            case 3:
                bundle.putString("Bulletin_id", data.get(position).record_id);
                bundle.putString("title", data.get(position).event_name);
                intent = new Intent(activity, Detailspagelayout.class);
                break;
            case 5:
                bundle.putString("Bulletin_id", data.get(position).record_id);
                bundle.putString("title", data.get(position).event_name);
                intent = new Intent(activity, Detailspagelayout.class);
                break;
            case 10:
                bundle.putString("cost_id", data.get(position).record_id);
                intent = new Intent(activity, DetailspagelayoutSecondly.class);
                break;
            case 21:
                bundle.putString("issue_id", data.get(position).record_id);
                intent = new Intent(activity, FacilitiesRepairShow.class);
                break;
            case 22:
                bundle.putString("issue_id", data.get(position).record_id);
                bundle.putInt("is_Show", 1);
                intent = new Intent(activity, OwnerNewAspirations.class);
                break;
            case 30:
                bundle.putString("survey_id", data.get(position).record_id);
                intent = new Intent(activity, SurveyDetails.class);
                break;

            // Any other event_id leaves intent null, so the tap launches nothing.
            default:
                break;
        }
        if (intent != null) {
            intent.putExtras(bundle);
            startActivityForResult(intent, 0);
        }

    }

    /**
     * Parses the array in value into data. A non-empty list gets a new UniversalAdapter in "sj"
     * mode and is shown; an empty one hides the list and shows nodata_lin instead. The type and
     * isCache arguments are not used, and the null checks let the layout omit nodata_lin.
     */
    public void RETURN_Data(String value, int type, boolean isCache) {
        data = JSON.parseArray(Tool.getJsonDataArray(value), UniversalList_Info.class);
        if (data.size() != 0) {
            adapter = new UniversalAdapter(activity, data, "sj", "");
            listView.setAdapter(adapter);
            listView.setVisibility(VISIBLE);
            if (nodata_lin != null) {
                nodata_lin.setVisibility(GONE);
            }
        } else {
            listView.setVisibility(GONE);
            if (nodata_lin != null) {
                nodata_lin.setVisibility(VISIBLE);
            }
        }
    }

}
