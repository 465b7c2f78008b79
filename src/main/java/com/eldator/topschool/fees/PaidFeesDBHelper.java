package com.eldator.topschool.fees;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.eldator.topschool.database.TopSchoolDBAdapter;

import java.util.ArrayList;

/**
 * Data access for the paid fees table: one row per paid category of a receipt. The database is
 * opened and closed around each operation.
 */
public class PaidFeesDBHelper extends TopSchoolDBAdapter {

	public static final String TABLE = "paidFees";
	Context mContext;

	public PaidFeesDBHelper(Context context) {
		this.mContext = context;
	}

	public void addPaidDetails(PaidDetailsBean bean) {
		ContentValues values = new ContentValues();
		values.put("category", bean.getCategory());
		values.put("paidDate", bean.getPaidDate());
		values.put("paidAmount", bean.getPaidAmount());
		values.put("paidType", bean.getPaidType());
		values.put("receiptNo", bean.getReceiptNo());
		values.put("userId", bean.getUserId());
		values.put("acadId", bean.getAcadId());
		open(mContext);
		mySqliteDB.insert(TABLE, null, values);
		close();
	}

	/**
	 * Rows of one receipt of the user in the academic year; an empty list when there are none.
	 */
	public ArrayList<PaidDetailsBean> getPaidDetailsByCategory(String userId, String receiptNo, String acadId) {
		ArrayList<PaidDetailsBean> list = new ArrayList<PaidDetailsBean>();
		open(mContext);
		Cursor cursor = mySqliteDB.query(TABLE, new String[]{"category", "paidDate", "paidAmount", "paidType"},
				"userId=? and receiptNo=? and acadId=?", new String[]{userId, receiptNo, acadId}, null, null, null);
		while (cursor.moveToNext()) {
			PaidDetailsBean bean = new PaidDetailsBean();
			bean.setCategory(cursor.getString(0));
			bean.setPaidDate(cursor.getString(1));
			bean.setPaidAmount(cursor.getFloat(2));
			bean.setPaidType(cursor.getString(3));
			bean.setReceiptNo(receiptNo);
			bean.setUserId(userId);
			bean.setAcadId(acadId);
			list.add(bean);
		}
		cursor.close();
		close();
		return list;
	}

	/**
	 * Sum of every amount the user paid in the academic year, 0 when nothing is stored.
	 */
	public float getTotalFeesAmount(String userId, String acadId) {
		open(mContext);
		Cursor cursor = mySqliteDB.rawQuery("select total(paidAmount) from " + TABLE
				+ " where userId=? and acadId=?", new String[]{userId, acadId});
		cursor.moveToFirst();
		float total = cursor.getFloat(0);
		cursor.close();
		close();
		return total;
	}
}
