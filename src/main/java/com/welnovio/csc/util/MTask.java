/*
 * Runs one SOAP call off the main thread and reports through a Handler. It sends what 1001 before
 * the call when hasDialog is set, then what 1002 with the result string. params[0] is the method
 * name; the rest are key/value pairs. cancle resets the shared transport and then cancels the
 * task.
 */
package com.welnovio.csc.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public class MTask extends AsyncTask<Object, Void, String> {

	private Handler handler;
	private boolean hasDialog;

	public MTask(Handler handler,boolean hasDialog) {
		this.handler = handler;
		this.hasDialog = hasDialog;
	}

	@Override
	protected String doInBackground(Object... params) {
		if (hasDialog) {
			handler.sendEmptyMessage(1001);
		}
		int size = params.length;
		//判断是属于有参还是无参的请求
		if (size > 1) {
			String key = null;
			Object value = null;
			ArrayList<String> keyList = new ArrayList<String>();
			ArrayList<Object> valueList = new ArrayList<Object>();
			// ("login","user","a","pwd","b") gives keys [user,pwd] and values [a,b]; a pair with a
			// null value is dropped, as is a trailing key with no value.
			for (int i = 1; i < size; i++) {
				if (i % 2 != 0) {
					key = String.valueOf(params[i]);
				} else {
					value = params[i];
				}
				if (key != null && value != null) {
					keyList.add(key);
					valueList.add(value);
					key = null;
					value = null;
				}
			}
			return WebServiceUtil.getDataByMethodNameParams(params[0].toString(), keyList, valueList);
		} else {
			return WebServiceUtil.getDataByMethodName(params[0].toString());
		}
	}

	@Override
	protected void onPostExecute(String result) {
		Message ms = new Message();
		ms.what = 1002;
		ms.obj = result;
		// Not reached after a successful cancel(true), so no 1002 message follows a cancel.
		handler.sendMessage(ms);
	}

	public void cancle() {
		WebServiceUtil.cancleCall();
		this.cancel(true);
	}
}
