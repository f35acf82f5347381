/*
 * Binds a list of SpeedData records to list rows, one row per record, each showing the network
 * name, the date, and the final ping, download and upload readings. Rows are inflated from the
 * layout id given to the constructor. They are recycled through a ViewHolder kept in each row's
 * tag, so findViewById runs only when a row is first created.
 */
package com.valnorix.speedtester.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valnorix.speedtester.R;
import com.valnorix.speedtester.bean.SpeedData;

import java.util.List;

public class SpeedDataAdapte extends ArrayAdapter<SpeedData> {

    /**
     * Layout id of a whole row, which getView inflates, not just the id of a single text view.
     */
    private int  resourceID;
    public SpeedDataAdapte(Context context, int textViewResourceId, List<SpeedData> objects) {
        super(context, textViewResourceId, objects);
         resourceID = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
          SpeedData speedData =  getItem(position);
          ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so a fresh row is inflated and
        // its holder attached, while recycled rows already carry a holder in their tag.
        if(convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(resourceID,null);
            TextView netNameTextView = convertView.findViewById(R.id.netNameTextView);
            TextView dateTextView = convertView.findViewById(R.id.dateTextView);
            TextView pingTextView = convertView.findViewById(R.id.pingTextView);
            TextView downloadTextView = convertView.findViewById(R.id.downloadTextView);
            TextView uploadTextView = convertView.findViewById(R.id.uploadTextView);
            viewHolder = new ViewHolder();
            viewHolder.netNameTextView = netNameTextView;
            viewHolder.dateTextView = dateTextView;
            viewHolder.pingTextView = pingTextView;
            viewHolder.downloadTextView = downloadTextView;
            viewHolder.uploadTextView = uploadTextView;
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.netNameTextView.setText(speedData.getNetName());
        viewHolder.dateTextView.setText(speedData.getDate());
        // Each reading shows only the last array element, so for ping data {30, 25, 28} the row
        // shows "28". All three arrays must be non-empty.
        viewHolder.pingTextView.setText(""+ speedData.getPingDatas()[ speedData.getPingDatas().length-1]);
        viewHolder.downloadTextView.setText(""+speedData.getDownloadDatas()[ speedData.getDownloadDatas().length-1]);
        viewHolder.uploadTextView.setText(""+speedData.getUploadDatas()[ speedData.getUploadDatas().length-1]);

        return convertView;

    }
    class  ViewHolder   {
        TextView  netNameTextView;
        TextView  dateTextView;
        TextView   pingTextView;
        TextView  downloadTextView;
        TextView uploadTextView;
    }
}
