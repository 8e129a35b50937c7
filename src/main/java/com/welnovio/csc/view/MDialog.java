/*
 * Builds a styled dialog from m_dialog_layout, showing an optional message. In error mode it shows
 * an error image instead of the progress bar. create stores the new dialog and its views in static
 * fields. Each create replaces what the static and instance getters return, whichever MDialog they
 * are called on.
 */
package com.welnovio.csc.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welnovio.csc.R;

public class MDialog extends Dialog {

	public MDialog(Context context) {
		super(context);
	}

	public MDialog(Context context, int theme) {
		super(context, theme);
	}

	

	/**
	 * The dialog from the most recent Builder.create call.
	 */
	static MDialog dialog = null;
	
	
	
	private static ProgressBar mDialogProgress = null;

	public static ProgressBar getmDialogProgress() {
		return mDialogProgress;
	}

	public static void setmDialogProgress(ProgressBar mDialogProgress) {
		MDialog.mDialogProgress = mDialogProgress;
	}
	private static ImageView mDialogImg = null;
	
	
	
	public ImageView getmDialogImg() {
		return mDialogImg;
	}
	public TextView getmDialogTextview() {
		return mDialogTextview;
	}

	private static TextView mDialogTextview = null;
	public static class Builder {
		private String message = null;
		private Context c = null;
		private boolean isError = false;

		public Builder(Context context) {
			this.c = context;
		}
		/**
		 * Setters return the builder so calls can be chained before create.
		 */
		public Builder setError(boolean isError) {
			this.isError = isError;
			return this;
		}
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public MDialog create() {
			dialog = new MDialog(c, R.style.MDialog);
			LayoutInflater inflater = (LayoutInflater) c
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.m_dialog_layout, null);
			mDialogProgress = (ProgressBar) v.findViewById(R.id.m_dialog_progress);
			dialog.addContentView(v, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			mDialogImg = (ImageView) v.findViewById(R.id.m_dialog_img);
			// When isError is false, the layout's own visibility for the image and progress bar is
			// left as is.
			if(isError){
				mDialogImg.setImageResource(R.drawable.error);
				mDialogImg.setVisibility(View.VISIBLE);
				mDialogProgress.setVisibility(View.GONE);
			}
			
			mDialogTextview = (TextView) v.findViewById(R.id.m_dialog_textview);
			// A null message keeps whatever text the layout defines.
			if (message != null) {
				mDialogTextview.setText(message);
			}
			
			dialog.setContentView(v);
			

			return dialog;
		}

	}

}
