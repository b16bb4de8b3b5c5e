/*
 * Uploads form fields and image files as one multipart/form-data POST on a background thread, then
 * reports the outcome to an AsyncHttpResponseHandler. onPreExecute calls onStart, and
 * doInBackground writes the body by hand over HttpURLConnection and reads the reply as a UTF-8
 * string. onPostExecute then calls onFinish and parses that string as OutUploadPic to choose
 * between onSuccess and onFailure. Network errors are logged and leave an empty result string.
 */
package com.evdazo.f3.android.module.ecc;

import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.personalcentre.OutUploadPic;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class EvaluationHttp extends AsyncTask<Void, Void, String> {
    /**
     * Base address; doInBackground overwrites it with the base followed by mUrlEnd.
     */
    private String url = "";
    private AsyncHttpResponseHandler mCallBack;
    private String mUrlEnd;
    private JsonRequestParams mParams;
    private File[] mFiles;
    private OutUploadPic response = null;
    static final int BUFFER_SIZE = 4096;

    public EvaluationHttp(String url,String urlEnd, JsonRequestParams params, File[] files,
            AsyncHttpResponseHandler handler) {
        this.url = url;
        this.mParams = params;
        this.mFiles = files;
        this.mUrlEnd=urlEnd;
        this.mCallBack = handler;
    }

    @Override
    protected void onPreExecute() {
        if (mCallBack != null) {
            mCallBack.onStart();
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        // Every part starts with '--*****' and CRLF, and the body ends with '--*****--'; this must
        // match the boundary named in the Content-Type header.
        String BOUNDARY = "*****";
        String LINEND = "\r\n";
        String HEAD = "--";

        HttpURLConnection con = null;
        DataOutputStream dos = null;
        url = this.url+mUrlEnd;
        LogUtil.d("EvaluationHttp, url-->"+url);
        try {
            URL mUrl = new URL(url);
            con = (HttpURLConnection) mUrl.openConnection();

            con.setDoInput(true); // 允许输入流
            con.setDoOutput(true); // 允许输出流
            con.setUseCaches(false); // 不允许使用缓存
            con.setRequestMethod("POST"); // 请求方式
            con.setRequestProperty("Connection", "Keep-Alive"); // 设置连接属性
            con.setRequestProperty("Content-Type", "multipart/form-data;"
                    + "boundary=" + BOUNDARY);
            dos = new DataOutputStream(con.getOutputStream());
            if (mParams != null) {
                // Each text field becomes its own part: the boundary line, a Content-Disposition
                // header with the field name, a blank line, the value in UTF-8, then CRLF.
                for (Map.Entry<String, String> e : mParams.getUrlParams().entrySet()) {
                    dos.writeBytes(HEAD + BOUNDARY + LINEND);
                    dos.writeBytes("Content-Disposition: form-data; name=\"" + e.getKey() + "\"" + LINEND + LINEND);
                    dos.write(e.getValue().getBytes("UTF-8"));
                    dos.writeBytes(LINEND);
                }
            }
            for (int i = 0; i < mFiles.length; i++) {
                FileInputStream fis = new FileInputStream(mFiles[i]);

                dos.writeBytes(HEAD + BOUNDARY + LINEND);
                LogUtil.d(EvaluationHttp.class, "fielname---->" + mFiles[i].getName());
                // Every file is sent under the same field name 'image', with its own file name and
                // an image/jpeg type whatever the file holds.
                dos.writeBytes("Content-Disposition: form-data; name=\"image\";"// 服务器接收参数的关键字段
                        + "filename=\"" + mFiles[i].getName() + "\"" + LINEND);
                dos.writeBytes("Content-Type: " + "image/jpeg" + LINEND); // forMat格式设置

                dos.writeBytes(LINEND);
                // 上传文件的过程
                int bufferSize = Math.min(fis.available(), 1024 * 1024);// 设置每次读写1M大小
                byte[] buffer = new byte[bufferSize]; // 创建缓冲区
                int length = 0;
                length = fis.read(buffer, 0, bufferSize);
                while (length > 0) {
                    dos.write(buffer, 0, length); // 从缓冲区中写出数据
                    bufferSize = Math.min(fis.available(), 1024 * 1024);// 设置每次读写1M大小
                    length = fis.read(buffer, 0, bufferSize);
                }
                dos.writeBytes(LINEND); // 换行
                 //关闭流
                fis.close();
            }
            // The closing boundary with trailing dashes marks the end of the multipart body.
            dos.writeBytes(HEAD + BOUNDARY + HEAD + LINEND); // 数据结束标志
            dos.flush();
            dos.close();
        } catch (MalformedURLException e) {
            Log.e("Debug", "error: " + e.getMessage(), e);
        } catch (IOException e) {
            Log.e("Debug", "error: " + e.getMessage(), e);
        }
        
        String str="";
        try {
            // Reading the input stream waits for the server's reply; if the connection was never
            // opened or failed, the exception is logged and str stays empty.
            InputStream mInputStream = con.getInputStream();
              str= InputStreamTOString(mInputStream, "UTF-8");
              LogUtil.d(EvaluationHttp.class, "str----->"+str);
              mInputStream.close();
              con.disconnect();
        } catch (Exception e) {
            Log.e("Debug", "error: " + e.getMessage(), e);
        }   
               
        return str;
    }

    @Override
    protected void onPostExecute(String result) {
        // onFinish is called before onSuccess or onFailure.
        if (mCallBack != null) {
            mCallBack.onFinish();
        }
        if (mCallBack!=null) {
            try {
                response = JSON.parseObject(result, OutUploadPic.class);
                // A reply whose isSuccess is false goes to onFailure, with the raw text as both
                // message and content; a successful one goes to onSuccess with status 200.
                if (response.isSuccess()) {
                    mCallBack.onSuccess(HttpURLConnection.HTTP_OK, result);
                } else {
                    mCallBack.onFailure(new Throwable(result), result);
                }
            } catch (Exception e) {
                // Parse failures, including those from an empty result, also end in onFailure.
                mCallBack.onFailure(new Throwable(e.getMessage()), result);
            }

        } else {
            LogUtil.d("callback---- null-->");
        }

    }

    /**
     * Reads the stream to its end in 4096-byte chunks into memory and decodes the whole at once,
     * so multibyte characters split across chunks stay intact; the caller closes the stream.
     */
    public static String InputStreamTOString(InputStream in, String encoding) throws Exception{

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();

        byte[] data = new byte[BUFFER_SIZE];

        int count = -1;

        while((count = in.read(data,0,BUFFER_SIZE)) != -1)

            outStream.write(data, 0, count);  

        return new String(outStream.toByteArray(),encoding);

  }
}
