/*
 * Lists saved speed-test results and opens ResultActivity for a tapped entry. onActivityCreated
 * finds the list view and sets its click handler. onResume runs after that and on every return to
 * the tab: it reloads the records from SavaSharedPreferences, reverses them and sets a new
 * adapter. The click handler and the adapter share speedDataList, so a list position points to the
 * same record in both.
 */
package com.valnorix.speedtester;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valnorix.speedtester.bean.SpeedData;
import com.valnorix.speedtester.utils.SavaSharedPreferences;
import com.valnorix.speedtester.utils.SpeedDataAdapte;

import java.util.Collections;
import java.util.List;

public class RecordFragment extends Fragment {
    private ListView listView;
    private List<SpeedData> speedDataList;
    @Override
    public void onResume() {
        super.onResume();
        //更新列表
        Log.e("OnResume","onResume");
        SavaSharedPreferences savaSharedPreferences = SavaSharedPreferences.init(getActivity());
        speedDataList = savaSharedPreferences.getSaveSpeedData(SavaSharedPreferences.SPEED_DATA);
        // The list is reversed in place before the adapter receives it. For example, stored [A, B,
        // C] appears as C, B, A, and position 0 then refers to C.
        Collections.reverse(speedDataList);
        SpeedDataAdapte speedDataAdapte = new SpeedDataAdapte(getActivity(), R.layout.record_item, speedDataList);
        listView.setAdapter(speedDataAdapte);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e("onCreateView","onCreateView");
        View rootView = inflater.inflate(R.layout.record_main, container, false);
        return rootView;
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e("onActivityCreated","onActivityCreated");
        // listView must be assigned here, because onResume uses it and runs after
        // onActivityCreated in the fragment lifecycle.
        listView = getActivity().findViewById(R.id.record_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SpeedData speedData = speedDataList.get(position);
                Intent intent = new Intent(getActivity(), ResultActivity.class);
                // These keys must match the ones ResultActivity reads. That screen takes the last
                // element of each array as its headline number, so the arrays must be non-empty.
                Bundle bundle = new Bundle();
                bundle.putBoolean("isWifi", speedData.isWifi());
                bundle.putString("netName", speedData.getNetName());
                bundle.putDoubleArray("ping", speedData.getPingDatas());
                bundle.putDoubleArray("download", speedData.getDownloadDatas());
                bundle.putDoubleArray("upload", speedData.getUploadDatas());
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });
    }
}
