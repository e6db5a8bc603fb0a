/*
 * Lists report records received as the "rsaInfos" ParcelableArrayList, through
 * LekangDetailAdapter. Tapping a row puts that record under "rsaInfo" and opens LekangBgdActivity,
 * which reads it back under the same key.
 */
package com.drasarel.hmy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.adapter.LekangDetailAdapter;
import com.drasarel.hmy.info.TdsRsaInfo;

import java.util.ArrayList;

/**
 * 乐康体检报告列表
 */
public class LekangDetailActivity extends BaseActivity{

    private ListView listview;

    private ArrayList<TdsRsaInfo> rsaInfos;

    /**
     * Holds this activity so the anonymous item listener can use it as the Intent context and to
     * start the next screen.
     */
    private LekangDetailActivity activity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lekang_detail);

        findID();

        Listener();

        // Assigned after Listener() has run; that is enough because the listener reads it only
        // when an item is clicked.
        activity=this;

        Bundle bundle=getIntent().getExtras();

        // The list is not null-checked; it is handed both to the adapter and to the click handler,
        // so row positions index the same list.
        rsaInfos=bundle.getParcelableArrayList("rsaInfos");

        listview.setAdapter(new LekangDetailAdapter(this,rsaInfos));

    }

    @Override
    protected void findID() {
        super.findID();

        top_title.setText("体检报告");

        listview=(ListView)findViewById(R.id.listview);

    }

    @Override
    protected void Listener() {

        top_left.setOnClickListener(this);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes rsaInfos directly, relying on the adapter showing the list in
                // its original order.
                TdsRsaInfo tdsInfo=rsaInfos.get(position);

                Bundle bundle=new Bundle();

                bundle.putParcelable("rsaInfo",tdsInfo);

                Intent intent=new Intent(activity,LekangBgdActivity.class);
                intent.putExtras(bundle);

                activity.startActivity(intent);

            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {

            case R.id.top_left:

                finish();

                break;

            default:
                break;
        }
    }
}
