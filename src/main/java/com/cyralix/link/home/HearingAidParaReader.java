package com.cyralix.link.home;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.quarivik.ArkException;
import com.quarivik.ParameterSpace;
import com.quarivik.Product;
import com.cyralix.link.HA.Configuration;
import com.cyralix.link.HA.HearingAidModel;
import com.cyralix.link.R;
import com.cyralix.link.ui.dialog.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads one parameter space of the left or right product on a worker thread, then tells the
 * registered callbacks on the UI thread whether the read succeeded.
 */
public class HearingAidParaReader {
    private static final String TAG = "HearingAidParaReader";

    Context context = null;
    ProgressDialog progressDialog = null;
    ParameterSpace whichMemToRead = ParameterSpace.kSystemNvmMemory;
    List<PostReadCallback> postReadCallbacks = new ArrayList<PostReadCallback>();

    public void setContext(Context context)
    {
        this.context = context;
    }

    private HearingAidParaReader(){

    }

    private static HearingAidParaReader hearingAidParaReader = null;

    public static HearingAidParaReader instance() {
        if(hearingAidParaReader == null)
            hearingAidParaReader = new HearingAidParaReader();
        return hearingAidParaReader;
    }

    /**
     * These setters return the shared instance so that calls can be chained after instance().
     * The dialog is taken by the next read, so each read that needs one must set it again.
     */
    public HearingAidParaReader setProgressDialog(ProgressDialog progressDialog){
        this.progressDialog = progressDialog;
        return hearingAidParaReader;
    }

    public HearingAidParaReader setWhichMemToRead(ParameterSpace space){
        this.whichMemToRead = space;
        return hearingAidParaReader;
    }

    /**
     * A callback already in the list is not added again, so it fires once per read.
     */
    public HearingAidParaReader addPostReadCallback(PostReadCallback callback){
        if(!postReadCallbacks.contains(callback))
            postReadCallbacks.add(callback);
        return hearingAidParaReader;
    }

    public void readLeftParaAsync() {
        readParaAsync(HearingAidModel.Side.Left);
    }

    public void readRightParaAsync() {
        readParaAsync(HearingAidModel.Side.Right);
    }

    private void readParaAsync(HearingAidModel.Side side) {
        Log.e(TAG, "readParaAsync() " + side + " " + whichMemToRead);
        new ReadParameters(side, whichMemToRead, progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        progressDialog = null;
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs the SDK read on
     * a worker thread.
     */
    private class ReadParameters extends AsyncTask<Void,Integer,Boolean> {
        private HearingAidModel.Side side;
        private ParameterSpace space;
        private ProgressDialog dialog;

        ReadParameters(HearingAidModel.Side side, ParameterSpace space, ProgressDialog dialog) {
            this.side = side;
            this.space = space;
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(dialog != null) {
                dialog.setMessage(context.getResources().getString(R.string.Progressing));
                dialog.show();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            HearingAidModel model = Configuration.instance().getHA(side);
            if(model == null || model.product == null)
                return false;
            Product product = model.product;
            try {
                product.readParameters(space);
                return true;
            } catch (ArkException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Log.i(TAG, "POST read " + side + " " + space + " : " + result);
            if(dialog != null)
                dialog.dismiss();
            for(PostReadCallback callback : new ArrayList<PostReadCallback>(postReadCallbacks))
                callback.postRead(side, space, result);
        }
    }

    /**
     * ret is true when the space was read from the device.
     */
    public interface PostReadCallback {
        void postRead(HearingAidModel.Side side, ParameterSpace space, boolean ret);
    }
}
