/*
 * Runs a prize-draw screen. On open it shows a loading dialog and asks the server, through MTask,
 * for the user's remaining draw count and the list of prizes; countHandler and lunckHandler turn
 * the replies into the counter text and a list of rows. Tapping img6 with draws left starts a 150
 * ms timer whose MyTimerTask advances indx on a background thread and posts frames to handler,
 * which cycles five images through six frame sets and a prize name. The same tap spends one draw
 * and sends the lottery request; lotteryResultHandler moves indx to 28 or 30 so the spin stops,
 * and shows the shared popup as a win or a loss. indx, lotteryTempi and the lottery* fields are
 * shared between the timer thread and these handlers, and the popup's button reads lotteryTempi to
 * choose between closing the popup and leaving the screen.
 */
package com.welnovio.csc.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnovio.csc.R;
import com.welnovio.csc.common.Const;
import com.welnovio.csc.imageloder.ImageLoader;
import com.welnovio.csc.util.MTask;
import com.welnovio.csc.util.StringUtil;
import com.welnovio.csc.view.MDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class CoronaActivity extends BaseActivity{

	private ImageButton corona_back;
	private TextView corona_agio,corona_number;
	private TextView coronanametext;
	private LinearLayout corona_Layout;
	private ImageView img2,img3,img4,img5,img6;
	
	private Timer mTimer;
	/**
	 * The task of the current spin, cancelled by message 2 on handler and before each new spin.
	 */
	private TimerTask mTimerTask=null;
	private Handler handler;
	private boolean lunck_intent = false;//返回抢券页面标志.
	private MTask mtask;
	private ArrayList<HashMap<String, String>> lunckData;//获得抢券中奖记录数据.
	private MDialog mdialog;
	private int lotteryTempi = -1;//n>=0为中奖产品下标,-1为当前状态或未中奖,-3为已中奖.
	private String lotteryName;//中奖的产品名.
	private String lotteryPicture;//中奖的产品图片链接.
	private String lotteryRemark;//中奖的产品备注.
	private int prizeCount;//可以抽奖的次数.
	/**
	 * Spin step counter, starting at 1. Each timer tick adds one, and a value of 30 or more ends
	 * the spin and resets it to 0; the result handler sets it to 28 on a win and to 30 on a loss.
	 */
	private int indx=1;
	////////////popuwindow
	private TextView popTitle,popCont;
	private ImageView popImg;
	private Button popOk;
	
	private PopupWindow popupWindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_corona);
		innitCont();
		// Built in onCreate, so it handles messages on the main thread. Message 1 draws one
		// animation frame and message 2 stops the spin.
		handler=new Handler(){
			public void handleMessage(Message msg) {
		    	super.handleMessage(msg);
		        switch(msg.what){
		            case 1:
		            	lunck_intent = false;
		            	// The name is picked by indx modulo the list's size; with 3 names, indx 7
		            	// shows entry 1. With no prizes listed the name stays as it is.
		            	if(lunckData.size()>0)
		            		coronanametext.setText(lunckData.get(indx%lunckData.size()).get("name").toString());
		            	// The frame set follows indx modulo 6. For example, indx 8 gives 8 % 6 =
		            	// 2, so the images are 12, 23, 34, 45 and 52.
		            	if(indx%6==0){
		            		img2.setImageResource(R.drawable.corona_image10);
		            		img3.setImageResource(R.drawable.corona_image21);
		            		img4.setImageResource(R.drawable.corona_image32);
		            		img5.setImageResource(R.drawable.corona_image43);
		            		img6.setImageResource(R.drawable.corona_image50);
		            	}else if(indx%6==1){
		            		img2.setImageResource(R.drawable.corona_image11);
		            		img3.setImageResource(R.drawable.corona_image22);
		            		img4.setImageResource(R.drawable.corona_image33);
		            		img5.setImageResource(R.drawable.corona_image44);
		            		img6.setImageResource(R.drawable.corona_image51);
		            	}else if(indx%6==2){
		            		img2.setImageResource(R.drawable.corona_image12);
		            		img3.setImageResource(R.drawable.corona_image23);
		            		img4.setImageResource(R.drawable.corona_image34);
		            		img5.setImageResource(R.drawable.corona_image45);
		            		img6.setImageResource(R.drawable.corona_image52);
		            	}else if(indx%6==3){
		            		img2.setImageResource(R.drawable.corona_image13);
		            		img3.setImageResource(R.drawable.corona_image24);
		            		img4.setImageResource(R.drawable.corona_image35);
		            		img5.setImageResource(R.drawable.corona_image40);
		            		img6.setImageResource(R.drawable.corona_image53);
		            	}else if(indx%6==4){
		            		img2.setImageResource(R.drawable.corona_image14);
		            		img3.setImageResource(R.drawable.corona_image25);
		            		img4.setImageResource(R.drawable.corona_image30);
		            		img5.setImageResource(R.drawable.corona_image41);
		            		img6.setImageResource(R.drawable.corona_image54);
		            	}else if(indx%6==5){
		            		img2.setImageResource(R.drawable.corona_image15);
		            		img3.setImageResource(R.drawable.corona_image20);
		            		img4.setImageResource(R.drawable.corona_image31);
		            		img5.setImageResource(R.drawable.corona_image42);
		            		img6.setImageResource(R.drawable.corona_image55);
		            	}
		                break;
		            case 2:
		            	// Only the task is cancelled. The Timer stays and is replaced on the next
		            	// tap.
		            	if(mTimer != null && mTimerTask != null){
		            		mTimerTask.cancel();
		            	}
		                break;
		        }
			}
		};
		// A daemon timer, so its thread does not keep the process alive.
		mTimer=new Timer(true);
		
	}
	
	private void innitCont(){
		corona_back=(ImageButton)findViewById(R.id.corona_back);
		corona_agio=(TextView)findViewById(R.id.corona_next);
		corona_number = (TextView)findViewById(R.id.corona_number);
		coronanametext=(TextView)findViewById(R.id.coronanametext);
		corona_Layout=(LinearLayout)findViewById(R.id.corona_Layout);
		img2=(ImageView)findViewById(R.id.coronaimg2);
		img3=(ImageView)findViewById(R.id.coronaimg3);
		img4=(ImageView)findViewById(R.id.coronaimg4);
		img5=(ImageView)findViewById(R.id.coronaimg5);
		img6=(ImageView)findViewById(R.id.coronaimg6);
		if(!Const.LUACKY_INTENT){
			corona_agio.setVisibility(View.GONE);
		}
		lunckData = new ArrayList<HashMap<String,String>>();
		mdialog = new MDialog.Builder(this).create();
		mdialog.show();
		// Both requests go out at once with their own handlers. mtask keeps only the list request,
		// so that is the one onDestroy can cancel.
		getPrizeCount();
		getPrizeList();
		
		innitPop();
		corona_back.setOnClickListener(new CoronaClick());
		img6.setOnClickListener(new CoronaClick());
	}
	private void getPrizeCount(){
		mtask = new MTask(countHandler,true);
		mtask.execute("getMyCurrentPrizeNum","userID",Const.getUserID());
	}
	private void getPrizeList(){
		mtask = new MTask(lunckHandler,true);
		mtask.execute("getUserCanExtractPrizeList");
	}
	
	/*
	 * 初始化中奖与否弹出窗.
	 * */
	private void innitPop(){
		View view =  LayoutInflater.from(this).inflate(R.layout.lottery_dialog_result_layout, null);
		// A single popup is built once and reused for both the win and the loss results.
		popupWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		popImg= (ImageView)view.findViewById(R.id.lottery_dialog_product_img);
		popTitle = (TextView)view.findViewById(R.id.lottery_dialog_name_textview);
		popCont = (TextView)view.findViewById(R.id.lottery_dialog_comment_textview);
		popOk = (Button)view.findViewById(R.id.lottery_get_btn);
		popOk.setOnClickListener(new CoronaClick());
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTimer.cancel();
		// A reply still on its way is dropped, and queued messages and the popup go with the screen.
		if(mtask != null){
			mtask.cancel(true);
		}
		handler.removeCallbacksAndMessages(null);
		lotteryResultHandler.removeCallbacksAndMessages(null);
		popupWindow.dismiss();
	}
	/*
	 * 可以抽奖次数-1,并请求抽奖.
	 * */
	private void lunckyGetCorona(){
		// The counter is lowered here, before any reply arrives, and none of the result handlers
		// change it back.
		prizeCount--;
		corona_number.setText("您还有"+prizeCount+"次抽奖机会");
		mtask = new MTask(lotteryResultHandler,false);
		mtask.execute("lottery","userID",Const.getUserID(),"singleMoney",String.valueOf(Const.singleMoney));
	}
	
	//获得可抽奖次数,1002成功,-1失败.
	Handler countHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				break;
			case 1002:
				String res = msg.obj.toString();
				// An "error" or unreadable reply reports the failure; an empty reply shows the
				// toast.
				if(!res.equals("error")){
					if(StringUtil.isNull(res)){
						showToast("奖品还没有准备好", 7000);
					}else{
						try {
							JSONObject obj = new JSONObject(res);
							prizeCount = obj.getInt("prizeNum");
							// A negative count from the server shows as 0; for example, -2 becomes
							// 0.
							prizeCount = prizeCount<=0?0:prizeCount;
							corona_number.setText("您还有"+prizeCount+"次抽奖机会");
						} catch (JSONException e) {
							e.printStackTrace();
							showToast(dataJSONIsError, 7000);
						}
					}
				}else{
					showDataErrorToast(7000);
				}
				break;
			case -1:
				showDataErrorToast(7000);
				break;
			default:
				break;
			}
		};
	};
	//获得可抽奖品列表,1002成功,-1失败.
	Handler lunckHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1001:
				break;
			case 1002:
				String str = msg.obj.toString();
				if(!str.equals("error")){
					if(!StringUtil.isNull(str)){
						try {
							JSONObject obj = new JSONObject(str);
							JSONArray arr = obj.getJSONArray("list");
							// Each prize becomes a map with id, name and picture. If a JSON error
							// hits midway, the entries added so far stay in lunckData, and 1003 is
							// never sent.
							for(int i = 0;i < arr.length();i++){
								JSONObject exchObj = arr.getJSONObject(i);
								HashMap<String, String> map = new HashMap<String,String>();
								map.put("id",exchObj.getString("id"));
								map.put("name", exchObj.getString("name"));
								map.put("picture",exchObj.getString("picture"));
								lunckData.add(map);
							}
							// The rows are built in a later pass through this handler's own queue,
							// under message 1003.
							lunckHandler.sendEmptyMessage(1003);
						} catch (JSONException e) {
							e.printStackTrace();
							showToast(dataJSONIsError, 7000);
						}
					}
				}else{
					showDataErrorToast(7000);
				}
				closeDialog(mdialog);
				break;
			case 1003:
				for(int i = 0;i < lunckData.size();i++){
					View view =LayoutInflater.from(CoronaActivity.this).inflate(R.layout.luncky_list_item, null);
					TextView name = (TextView)view.findViewById(R.id.luncky_itemname);
					TextView time = (TextView)view.findViewById(R.id.luncky_itetime);
					name.setText(lunckData.get(i).get("name").toString());
					// The prize id goes into the second text view of the row.
					time.setText(lunckData.get(i).get("id").toString());
					corona_Layout.addView(view);
				}
				// The loading dialog shown in innitCont is also closed by 1002 whatever its reply.
				closeDialog(mdialog);
				break;
			case -1:
				showDataErrorToast(7000);
				break;
			}
		}
	};
	
	//获得抽奖结果.
	Handler lotteryResultHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 1002:
					String res= msg.obj.toString();
					Log.e("...............................", res);
					// An "error" reply counts as a loss. Setting indx to 30 makes the next tick,
					// at 31, stop the spin.
					if(res.equals("error")){
						lotteryResultHandler.sendEmptyMessage(909019);
						indx = 30;
						lunck_intent = true;
					}else if(StringUtil.isNull(res)){
						lotteryResultHandler.sendEmptyMessage(909019);
						indx = 30;
						lunck_intent = true;
					}else{
						try {
							JSONObject object = new JSONObject(res).getJSONObject("discount");
							lotteryName = object.getString("name");
							lotteryPicture = object.getString("picture");
							lotteryRemark = object.getString("remark");
							// The won prize is found by its name, and the first match wins. If no
							// name matches, lotteryTempi keeps whatever value it had before.
							for(int i = 0;i<lunckData.size();i++){
								if(lunckData.get(i).get("name").toString().equals(lotteryName)){
									lotteryTempi = i;
									break;
								}
							}
							// With indx at 28, the next tick shows frame 29 and the one after
							// reaches 30 and stops, so the spin ends about two ticks (300 ms)
							// later.
							indx = 28;
							lunck_intent = true;
							lotteryResultHandler.sendEmptyMessage(90909);
						} catch (JSONException e) {
							e.printStackTrace();
							lotteryResultHandler.sendEmptyMessage(909019);
							indx = 30;
							lunck_intent = true;
						}
					}
				break;
				// Loss result. lotteryTempi is set to -1 so the popup button only closes the
				// popup.
				case 909019:
					lotteryTempi = -1;
					lunck_intent = true;
					popupWindow.showAtLocation(corona_back,Gravity.CENTER_HORIZONTAL, 0, 50);
					popupWindow.setOutsideTouchable(false);
					popTitle.setText("谢谢惠顾");
					popCont.setText("对不起,您未中奖,请再试试手气吧...");
					popImg.setImageResource(R.drawable.lottery_none);
				break;
				// Win result. The picture is loaded from Const.BASE_PIC_URL plus the returned
				// path, and lotteryTempi becomes -3 so the popup button leaves the screen.
				case 90909:
					lunck_intent = true;
					popupWindow.showAtLocation(corona_back,Gravity.CENTER_HORIZONTAL, 0, 50);
					popupWindow.setOutsideTouchable(false);
					popTitle.setText(lotteryName);
					popCont.setText(lotteryRemark);
					ImageLoader loader = new ImageLoader(CoronaActivity.this);
					loader.DisplayImage(Const.BASE_PIC_URL+lotteryPicture, popImg);
					lotteryTempi = -3;
				break;
				case -1:
					showDataErrorToast(7000);
				break;
			}
		}
	};
	
	/**
	 * Runs on the Timer's background thread and only posts messages, so all view changes happen on
	 * the main thread.
	 */
	class MyTimerTask extends TimerTask{
        @Override
        public void run() {
            Message msg=new Message();
            indx = indx + 1 ;
            if(indx < 30){
            	// While lotteryTempi holds a matched index, each tick moves it to indx modulo the
            	// list size and posts the win message again. For example, with 4 prizes and indx
            	// 29 it becomes 1. Once 90909 sets it to -3, this stops.
            	if(lotteryTempi >= 0){
            		lotteryTempi = indx%lunckData.size();
            		msg.what = 2;
            		Log.e("cccccccccccccccccc", indx+"..........");
            		lotteryResultHandler.sendEmptyMessage(90909);
            	}
            	msg.what=1;
                msg.arg1=indx;
                handler.sendMessage(msg);
            }else if(indx >= 30){
            	msg.what = 2;
            	indx = 0;
            	handler.sendMessage(msg);
            }
        }
    }
	class CoronaClick implements OnClickListener{
		@Override
		public void onClick(View v) {
				switch (v.getId()) {
				case R.id.corona_back:
					CoronaActivity.this.finish();
					mTimer.cancel();
					break;
				case R.id.coronaimg6:
					// A draw only starts while the locally kept count is above zero.
					if(prizeCount > 0){
						lunck_intent = false;
						if(mTimer != null){
			            	if(mTimerTask != null){
			            		mTimerTask.cancel();
			            	}
			            	// A cancelled java.util.Timer can no longer schedule tasks, so each
			            	// draw builds a new one. Ticks start 150 ms after the tap and repeat
			            	// every 150 ms.
			            	mTimer.cancel();
			            	mTimer=new Timer(true);
			                mTimerTask=new MyTimerTask();
			                mTimer.schedule(mTimerTask, 150, 150);
			            }else{
			            	mTimer=new Timer(true);
			            	mTimerTask=new MyTimerTask();
			            	mTimer.schedule(mTimerTask, 150, 150); 
			            }
						lunckyGetCorona();
					}else{
						lunck_intent = true;
						showToast("当前没有抽奖次数", 1000);
					}
					break;
				case R.id.lottery_get_btn:
					// Only the win path sets lotteryTempi to -3, so only a won prize makes this
					// button finish the screen.
					if(lotteryTempi < -1){
						popupWindow.dismiss();
						CoronaActivity.this.finish();
						MainActivity.activity_Str = "choujiang";
					}else{
						popupWindow.dismiss();
					}
					break;
				default:
					break;
				}
		}
	}
}
