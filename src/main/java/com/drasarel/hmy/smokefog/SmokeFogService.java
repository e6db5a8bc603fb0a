/*
 * Background service that runs two loops until it is destroyed. One loop polls the server's
 * active-alarm list and opens a dialog activity for each alarm. The other listens on UDP port 8300
 * for messages from a smoke alarm gateway. Both loops check the shared volatile runState flag,
 * which onDestroy clears; onDestroy also closes the UDP socket so that a blocked receive ends with
 * an exception. Each gateway send command gets a reply, is copied into SmokeFogObserved's cache
 * and is announced to its observers, while a cancel command only gets a reply.
 */
package com.drasarel.hmy.smokefog;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.drasarel.hmy.callhellp.CallHelpAlarmDialogActivity;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.http.HttpMain;
import com.drasarel.hmy.tool.DateUtil;
import com.drasarel.hmy.view.AlarmDialogActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmokeFogService extends Service {
    /**
     * Shared stop flag for both worker threads; it is volatile so the false written by onDestroy
     * on the main thread is seen by the loops.
     */
    private volatile boolean runState = true;
    private Thread alarmInfoTipThread;
    private ServerRunnable serverRunnable;
    /**
     * Base poll interval in milliseconds, multiplied by num, the alarm count from the latest
     * response that listed any alarms.
     */
    private static final int SLEEP_TIME = 3000;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can be started but not bound.
        return null;
    }

    @Override
    public void onCreate() {
        Log.d("HmyDebug", "Service-----onCreate");
        alarmInfoTipThread = new Thread(new AlarmInfoTipRunnable());
        alarmInfoTipThread.start();
        // 局域网烟雾报警网关的 UDP 监听
        serverRunnable = new ServerRunnable();
        new Thread(serverRunnable).start();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.d("HmyDebug", "Service-----onDestroy");
        // 停止轮询与监听（关闭套接字让阻塞的 receive 返回）
        runState = false;
        // inSocket stays null until the listener thread has created it, hence the check. Closing
        // it makes the blocked receive throw, and run then ends through its catch.
        if (serverRunnable.inSocket != null) {
            serverRunnable.inSocket.close();
        }
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.d("HmyDebug", "Service-----onStart");
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("HmyDebug", "Service-----onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Polls the server for active alarms and opens an alarm dialog for each one.
     * The polling interval grows with the number of alarms last received.
     */
    private class AlarmInfoTipRunnable implements Runnable {
        /**
         * Multiplier for the sleep between polls. It starts at 1, is set to the total alarm count
         * whenever a response lists at least one alarm, and otherwise keeps its last value.
         * Example: 2 SOS alarms plus 1 fog alarm give num 3, so the next sleep is 9000 ms.
         */
        int num = 1;
        @Override
        public void run() {
            while(runState) {
                try {
                    // The request is asynchronous: get returns at once and the handler runs later,
                    // so the sleep below uses num from responses already received.
                    Constants.httpClient.get(Constants.DATA_URL + "alarm/allActiveAlarms",
                            HttpMain.MapValue(null, null), new AsyncHttpResponseHandler() {

                                @Override
                                public void onSuccess(String response) {

                                    super.onSuccess(response);
                                    try {
                                        // opt returns null when there is no result key, and such a
                                        // response is skipped.
                                        JSONObject result = (JSONObject) new JSONObject(response)
                                                .opt("result");
                                        if (result != null) {
                                            // getJSONArray throws JSONException if either array is
                                            // missing, which drops the whole response through the
                                            // catch below.
                                            JSONArray sos_alarms = result.getJSONArray("sos_alarms");
                                            JSONArray fog_alarms = result.getJSONArray("fog_alarms");
                                            int sosNum = sos_alarms.length();
                                            int fogNum = fog_alarms.length();
                                            if(sosNum > 0 || fogNum > 0) {
                                                num = sosNum + fogNum;
                                                // Each SOS alarm gets its own
                                                // CallHelpAlarmDialogActivity.
                                                // FLAG_ACTIVITY_NEW_TASK is needed because a service
                                                // has no activity task to start into. An alarm is
                                                // sent again on every poll for as long as the server
                                                // keeps listing it.
                                                for(int i = 0 ; i < sosNum ; i++) {
                                                    JSONObject sos_object = sos_alarms.getJSONObject(i);
                                                    String time = sos_object.getString("create_time");
                                                    String address = sos_object.getString("address");
                                                    String sos_id = sos_object.getString("sos_id");
                                                    String user_name = sos_object.getString("user_name");
                                                    Intent intent = new Intent(SmokeFogService.this, CallHelpAlarmDialogActivity.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    intent.putExtra("time", time);
                                                    intent.putExtra("address", address);
                                                    intent.putExtra("id", sos_id);
                                                    intent.putExtra("user_name", user_name);
                                                    SmokeFogService.this.startActivity(intent);
                                                }
                                                // Fog alarms open AlarmDialogActivity with the
                                                // alarm_time, address and alarm_id extras, one
                                                // activity start per entry.
                                                for(int i = 0 ; i < fogNum ; i++) {
                                                    JSONObject fog_object = fog_alarms.getJSONObject(i);
                                                    String time = fog_object.getString("alarm_time");
                                                    String address = fog_object.getString("address");
                                                    String alarm_id = fog_object.getString("alarm_id");
                                                    Intent intent = new Intent(SmokeFogService.this, AlarmDialogActivity.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    intent.putExtra("alarm_time", time);
                                                    intent.putExtra("address", address);
                                                    intent.putExtra("alarm_id", alarm_id);
                                                    SmokeFogService.this.startActivity(intent);
                                                }
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                    // Any exception, including an interrupted sleep, is printed and the loop goes
                    // on while runState holds.
                    Thread.sleep(num * SLEEP_TIME);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }
    }

    /**
     * Binds UDP port SERVERPORT, receives gateway packets into the reused buffer buf, and acts on
     * the command byte of each one.
     */
    private class ServerRunnable implements Runnable {
        private DatagramSocket outSocket;
        /**
         * Listening socket, also used to send replies; onDestroy closes it from another thread.
         */
        private DatagramSocket inSocket;
        private InetAddress outAddress;
        private DatagramPacket outPacket;
        /**
         * One packet object reused for every receive. sendOut reads its port, so a reply goes to
         * the source port of the latest packet.
         */
        private DatagramPacket inPacket;
        public static final int SERVERPORT = 8300;

        private int receiveNum = 1;

        private static final int DATA_LEN = 1500;
        private static final int PACK_LEN = 1200;

        byte[] inBuff = new byte[DATA_LEN];
        /**
         * Receive buffer of DATA_LEN bytes. getData on inPacket returns this same array, so each
         * receive overwrites the previous contents.
         */
        byte[] buf = new byte[DATA_LEN];

        /**
         * Marks the packet as a reply and sends it to the gateway (Constants.GATEWAY), at the port
         * the packet came from.
         *
         * @param data
         *            data to be sent
         */
        private void sendOut(byte[] data) {
            try {
                // Writes into the caller's array, so the receive buffer itself is changed. The
                // copy stored in SmokeFogInfo is taken after this and carries the reply type byte.
                data[Common.POSITION_COMMAND_TYPE] = (byte) CommandType.COMMANDTYPE_REPLY;
                outAddress = InetAddress.getByName(Constants.GATEWAY);
                // The length is data.length, so the whole 1500-byte buffer is sent. The
                // destination host is the fixed gateway address, not the packet's sender.
                outPacket = new DatagramPacket(data, data.length, outAddress,
                        inPacket.getPort());
                inSocket.send(outPacket);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            try {
                inSocket = new DatagramSocket(SERVERPORT);
                inPacket = new DatagramPacket(buf, buf.length);
                Log.d("HmyDebug", "Server-----start");
                while (runState) {
                    // Blocks until a datagram arrives. runState is checked only between packets,
                    // so stopping relies on onDestroy closing the socket.
                    inSocket.receive(inPacket);
                    byte[] data = inPacket.getData();
                    // Decoded as GB2312 only for the log line; the handling below reads raw bytes.
                    String outStr = new String(data, "GB2312");
                    Log.d("HmyDebug", "outStr=" + outStr + "from address:"
                            + inPacket.getAddress() + ", port="
                            + inPacket.getPort());
                    // The byte at Common.POSITION_COMMAND is sign-extended to int before the
                    // switch. Other commands match no case and get no reply.
                    int command = data[Common.POSITION_COMMAND];
                    // ---------判断数据类型处理数据
                    switch (command) {
                        case Command.COMMAND_SEND_COMMAND:
                            // ---------将数据添加到数据链表中
                            // ---------记录地址和端口号
                            sendOut(data);
                            // The record keeps the sender's address and port and the local receive
                            // time as formatted text.
                            SmokeFogInfo fogInfo = new SmokeFogInfo();
                            fogInfo.data = data.clone(); // 每条报警留自己的一份，下一个包会覆盖接收缓冲
                            fogInfo.address = inPacket.getAddress();
                            fogInfo.port = inPacket.getPort();
                            fogInfo.date = DateUtil.getNowTime("yyyy年MM月dd日 HH:mm:ss");
                            SmokeFogObserved.getInstance().smokeFogInfoCache.add(fogInfo);
                            receiveNum = 1;
                            SmokeFogObserved.getInstance().isAdd = true;

                            // notifyObservers tells each observer once and clears the mark
                            // that setChanged sets.
                            SmokeFogObserved.getInstance().setChanged();
                            SmokeFogObserved.getInstance().notifyObservers();
                            SmokeFogObserved.getInstance().startNotify(getApplicationContext());
                            break;
                        case Command.COMMAND_CANCEL_SEND_COMMAND:
                            // Cancel commands are only answered; nothing is cached or announced.
                            sendOut(data);
                            break;
                    }
                }
                // Reached only if runState turns false after a receive returns. The usual stop
                // path is the exception raised when onDestroy closes the socket.
                inSocket.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
