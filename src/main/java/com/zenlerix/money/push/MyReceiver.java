/*
 * Receives push broadcasts, logs each action with its extras, and on a tapped notification starts
 * LoadActivity in a new task. onReceive stores its Context in appContext, which the two
 * notification builders read, so they rely on onReceive having run on this instance first.
 * handlePushExtras parses the pushed message as JSON, uploads a push record, then picks one of the
 * two builders by the sign of its type field. Both builders post under the same NOTIFCATION_ID, so
 * each new notification replaces the one shown before it.
 */
package com.zenlerix.money.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import cn.jpush.android.api.JPushInterface;

import com.zenlerix.money.R;
import com.zenlerix.money.activity.HomeActivity;
import com.zenlerix.money.activity.LoadActivity;
import com.zenlerix.money.http.HttpApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	/**
	 * Set on every onReceive. Both builders create their NotificationCompat.Builder and
	 * RemoteViews from it rather than from their context argument, and showNotification builds its
	 * tap intent from it too.
	 */
	private Context appContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        this.appContext = context;
        // bundleToString catches its own failures, so a null extras bundle logs an empty string
        // here instead of throwing.
        System.out.println("onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

        // Any exception in the branches, such as reading from a null bundle, is printed and
        // swallowed, and the receiver returns normally.
        try {
            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) 
            {
                String id = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                System.out.println( "接收Registration Id : " + id);

            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            	System.out.println("接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            	System.out.println("接收到推送下来的自定义消息");
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                System.out.println("接收到推送下来的通知");

                int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                System.out.println("接收到推送下来的通知的ID: " + notifactionId);
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                // FLAG_ACTIVITY_NEW_TASK is required because the start comes from a receiver
                // Context, not an Activity. This branch reads nothing from the bundle.
                Intent i = new Intent(appContext, LoadActivity.class);  //打开自定义的Activity
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(i);
                System.out.println("用户点击打开了通知");
                
            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                System.out.println("用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

            } else {
                System.out.println("Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e){
        	e.printStackTrace();
        }

    }

    @SuppressWarnings("unused")
	private void handlePushExtras(Context context, Bundle bundle) {
		// 得到传过来的参数
		try {
			// message must be a JSON object string with title, url, type, typename and serverip,
			// plus param when type is negative. A missing key throws JSONException, which is
			// caught, and then no notification is shown.
			String message =  bundle.getString(JPushInterface.EXTRA_MESSAGE);
			String extra =  bundle.getString(JPushInterface.EXTRA_EXTRA);
	        System.out.println("推送参数"+message+"****"+extra);
			JSONObject data = new JSONObject(message);
	    	// The upload is requested before type is read, so a message lacking type or typename
	    	// still records a push but shows nothing. The title is passed as the action argument
	    	// and the url as uid.
	    	uploadPushRecord("Jpush","极光推送",data.getString("title"),data.getString("url"));
			//显示通知栏
			if (data.getInt("type")<0) {
				showNotification(context,data.getString("title"),data.getInt("type"),data.getString("typename"),data.getString("serverip"),data.getString("url"),data.getJSONObject("param"));
			}else {
				showRedPacketNotification(context,data.getString("title"),data.getInt("type"),data.getString("typename"),data.getString("serverip"),data.getString("url"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
	/***
	 * 显示通知栏消息
	 *
	 * @param context
	 *            上下文
	 * @param title
	 *            主题内容
	 * @param messageType
	 *            消息类型
	 * @param typename
	 *            按此搜索的关键字
	 * @param serverip
	 *            服务器地址
	 * @param url
	 *            页面链接
	 * @param param
	 *            参数
	 */
    @SuppressWarnings("deprecation")
	public   void  showNotification(Context context,String title,int messageType,String typename,String serverip,String url,JSONObject param)  {  
          
    	try {
      		//获取通知管理类  
      		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); 
      		//新建通知栏展示样式  
        	NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext)
        			.setSmallIcon(R.drawable.logo, 3);  
            // The builder supplies only the small icon, at drawable level 3. Heading and text come
            // from the custom RemoteViews assigned to contentView below.
            Notification notification = builder.getNotification();
            RemoteViews contentViews = new RemoteViews(appContext.getPackageName(), R.layout.jpush_custom);  
            contentViews.setImageViewResource(R.id.icon, R.drawable.logo);
            contentViews.setTextViewText(R.id.title, "赚点点");  
            contentViews.setTextViewText(R.id.text, title);  
            notification.contentView = contentViews;
    		// The tap target is fixed: LoadActivity with page 0 and type true, whatever the
    		// message fields say.
    		Intent intent = new Intent();
    		intent.setClass(appContext, LoadActivity.class);
    		intent.putExtra("page",0);
    		intent.putExtra("type",true);
    		// Request code 0 with FLAG_ONE_SHOT lets the pending intent be sent once.
    		// FLAG_IMMUTABLE stops its intent being filled in when it is sent.
    		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
    				intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
    		notification.contentIntent = contentIntent;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults = Notification.DEFAULT_ALL;
			manager.notify(NOTIFCATION_ID, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
    } 
    
  	/***
  	 * 显示通知栏消息
  	 *
  	 * @param context
  	 *            上下文
  	 * @param title
  	 *            主题内容
  	 * @param messageType
  	 *            消息类型
  	 * @param typename
  	 *            按此搜索的关键字
  	 * @param serverip
  	 *            服务器地址
  	 * @param url
  	 *            页面链接
  	 */
      @SuppressWarnings("deprecation")
  	public   void  showRedPacketNotification(Context context,String title,int messageType,String typename,String serverip,String url)  {  
            
      	try {
        		//获取通知管理类  
        		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); 
        		//新建通知栏展示样式  
          	NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext)
          			.setSmallIcon(R.drawable.logo, 5);
              // Built like showNotification, but at icon level 5, with its own heading text and a
              // tap target chosen from url.
              Notification notification = builder.getNotification();
              RemoteViews contentViews = new RemoteViews(appContext.getPackageName(), R.layout.jpush_custom);  
              contentViews.setImageViewResource(R.id.icon, R.drawable.logo);
              contentViews.setTextViewText(R.id.title, "超级红包");  
              contentViews.setTextViewText(R.id.text, title);  
              notification.contentView = contentViews;
              // A null url throws on the equals call below; the catch prints it and nothing is
              // posted.
              Intent intent = null;
      		// An empty url builds a HomeActivity intent, which carries typename as both search
      		// text and title; any other url is opened as a link.
      		if (url.equals("")) {
              		intent = new Intent(context, HomeActivity.class);
                   intent.setAction(JPushInterface.ACTION_NOTIFICATION_OPENED);
                   intent.putExtra("searchContent", typename);
                   intent.putExtra("title", typename);
                   // advID is the numeric type as text; for example, type 5 gives "5".
                   intent.putExtra("advID", String.valueOf(messageType));
                   intent.putExtra("serverip", serverip);
      		} else {
      			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      		}
      		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
      				intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
      		notification.contentIntent = contentIntent;
  			notification.flags |= Notification.FLAG_AUTO_CANCEL;
  			notification.defaults = Notification.DEFAULT_ALL;
  			manager.notify(NOTIFCATION_ID, notification);
  		} catch (Exception e) {
  			e.printStackTrace();
  		}
      } 
    
    // 打印所有的 intent extra 数据
    private static String bundleToString(Bundle bundle) {
    	String resultString = "";
    	try {
    		StringBuilder sb = new StringBuilder();
        	// The notification id extra is an int, and Bundle.getString returns null for
        	// non-String values, so that key is read with getInt. Other non-String extras log as
        	// null.
        	for (String key : bundle.keySet()) {
        		if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
        			sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
        		}else {
        			sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
        		}
        	}
        	resultString = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	// Returns the built text, or an empty string if iteration failed, e.g. for a null bundle,
    	// since the assignment happens only after the loop.
    	return resultString;
    }
	/** 通知栏&状态栏 ************************************************************* */
	private static final int NOTIFCATION_ID = 1;

	/***Http-Start----------------------------------------------------------- */
	//上传推送记录
	public void uploadPushRecord(String deviceID,String module, String action,
			String uid) {
		// Sent through the HttpApi singleton. PushCallback is given this receiver for the
		// response.
		HttpApi.getInstance().uploadPushRecord(deviceID,module,action,uid, new PushCallback(this));
	}
	/***Http-End----------------------------------------------------------- */

}
