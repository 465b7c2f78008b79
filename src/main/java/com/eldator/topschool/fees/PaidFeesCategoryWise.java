/*
 * Feeds an ExpandableListView with one group per ConfigBean header and, under it, the
 * PaidDetailsBean rows stored in the child map under that header's value. getChild and
 * getChildrenCount both find a group's rows through the header's value, so every header value has
 * to be a key of the map. getGroupView prints that value as the receipt number and takes the paid
 * date from the group's first row. getChildView reuses rows through a ViewHolder kept in the view
 * tag. The currency symbol and the last bound group's title layout are kept in fields shared
 * between view builds and hideTitleLayout.
 */
package com.eldator.topschool.fees;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldator.topschool.R;
import com.eldator.topschool.configuration.ConfigBean;
import com.eldator.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class PaidFeesCategoryWise extends BaseExpandableListAdapter {

    private Context mContext ;
    private ArrayList<ConfigBean> _listDataHeader ; // header titles
    // child rows keyed by header value
    private HashMap<String, ArrayList<PaidDetailsBean>> _listDataChild;
    /**
     * Set in getChildView when a row is inflated and read for every row after that, so it is
     * filled before any amount text is built.
     */
    String symbol ;
    /**
     * Title layout of whichever group view getGroupView bound last; hideTitleLayout acts on this
     * one view, not on all groups.
     */
    LinearLayout linearLayout ;
    public PaidFeesCategoryWise(Context context, ArrayList<ConfigBean> listDataHeader,
                                HashMap<String, ArrayList<PaidDetailsBean>> listChildData) {
        this.mContext = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }
    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Looks up the group's list by the header's value; a value with no map entry yields null,
        // and the chained get then throws NullPointerException.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition).getValue())
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition,
                             final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {

        final ViewHolder holder ;

        PaidDetailsBean childPaidBean = (PaidDetailsBean) getChild(groupPosition, childPosition);

        // Only a freshly inflated row looks up its TextViews; a recycled row gets them back from
        // the tag set below, so findViewById runs once per row view.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.paid_fees_detail_list_item, null);

            holder = new ViewHolder();
            holder.paidAmount = (TextView) convertView.findViewById(R.id.paid_fees_amount_Main_text);
            holder.paidDate =(TextView) convertView.findViewById(R.id.paid_fees_paid_date_details) ;
            holder.piadReceiptNo = (TextView) convertView.findViewById(R.id.paid_fees_receiptNo_Main_text) ;
            holder.PaidType = (TextView) convertView.findViewById(R.id.paid_fees_paid_type_Main_text) ;
            symbol = mContext.getResources().getString(R.string.Rs) ;

            convertView.setTag(holder);

        }else {
            holder = (ViewHolder) convertView.getTag() ;
        }

        // The view held as paidAmount shows the category, and piadReceiptNo shows the symbol with
        // the amount; appending "" turns each value into a string, so a null shows as the text
        // null.
        holder.paidAmount.setText(childPaidBean.getCategory() + "");
        holder.paidDate.setText(Utility.changeDateFormat(childPaidBean.getPaidDate()) + "");
        holder.piadReceiptNo.setText(symbol + " "+ childPaidBean.getPaidAmount() + "");
        holder.PaidType.setText(childPaidBean.getPaidType() + "") ;

        return convertView;

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Same lookup as getChild, so a header missing from the map throws here as well.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition).getValue())
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        ConfigBean headerTitle = (ConfigBean) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.paid_category_list_item, null);
        }

        // Fetched before the empty check but only read after it, when the list holds at least one
        // row.
        ArrayList<PaidDetailsBean> paidDetails = _listDataChild.get(headerTitle.getValue());

        TextView paidFeesCategoryTitle = (TextView) convertView.findViewById(R.id.paid_fees_category_title);
        TextView paidDateText = (TextView) convertView.findViewById(R.id.paid_fees_date);


        linearLayout = (LinearLayout) convertView.findViewById(R.id.category_title_layout) ;
        if (getChildrenCount(groupPosition) == 0){
            linearLayout.setVisibility(View.GONE);
            return convertView; // no child to take the paid date from
        }
        linearLayout.setVisibility(View.VISIBLE); // a recycled view may have been hidden
        paidFeesCategoryTitle.setTypeface(null, Typeface.BOLD);
        paidDateText.setTypeface(null, Typeface.BOLD);
        // For a header value of 1024 the title reads Receipt No :- 1024.
        paidFeesCategoryTitle.setText("Receipt No :- " + headerTitle.getValue());
        // The date comes from the first child; a group without children was hidden above.
        paidDateText.setText("Paid Date :- " + Utility.changeDateFormat(paidDetails.get(0).getPaidDate()));

        return convertView;
    }
    /**
     * Must run only after getGroupView has built a group view, because linearLayout is null until
     * then; it hides just that last bound layout.
     */
    public void hideTitleLayout(){
        linearLayout.setVisibility(View.GONE);
    }
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    /**
     * Caches the four TextViews of one inflated child row; it is stored as that row's tag and read
     * back when the row is recycled.
     */
    private class ViewHolder{

        TextView paidAmount, PaidType, paidDate,  piadReceiptNo ;
    }
}
