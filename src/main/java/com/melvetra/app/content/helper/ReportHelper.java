/*
 * Relays user report adds and removals to a ReportUserRequest and fans each result back out to
 * every registered ReportHelperDelegate. getSharedHelper returns one process-wide instance built
 * with the first context passed. The constructor makes the helper the request's delegate, so
 * request callbacks land in the did... methods here. addReport and removeReportUser store the
 * member key they were given, and the completion callbacks pass that stored key on to listeners.
 */
package com.melvetra.app.content.helper;

import android.app.Activity;
import android.content.Context;

import com.melvetra.app.framework.connection.ETConnection;
import com.melvetra.app.request.ReportUserRequest;

import java.util.ArrayList;

public class ReportHelper implements ReportUserRequest.Delegate {
    private static ReportHelper sReportHelper;

    private Context mContext;

    /**
     * Lazily creates the shared instance; later calls ignore their context argument and return the
     * first one.
     */
    public static ReportHelper getSharedHelper(Context context){
        if (sReportHelper == null) {
            sReportHelper = new ReportHelper(context);
        }
        return sReportHelper;
    }

    ReportUserRequest mReportUserRequest;

    /**
     * Member key of the most recent add or remove call; a later call overwrites it before an
     * earlier one completes, so callbacks carry the latest key.
     */
    String ReportUserKey;

    public ReportHelper(Context context) {
        mContext = context;

        mReportUserRequest = new ReportUserRequest(mContext);
        mReportUserRequest.mDelegate = this;

        mDelegates = new ArrayList<>();
    }

    public interface ReportHelperDelegate {
        void ReportHelperAddFinish(String message, String ReportUserKey, String MemberKey);
        void ReportHelperRemoveFinish(String message, String MemberKey);
        void ReportHelperError(ReportUserRequest request, int statusCode, String errorMessage, ETConnection.ConnectionErrorType errorType, int ResponseCode);
    }

    private Activity mActivity;
    private ArrayList<ReportHelperDelegate> mDelegates;

    /**
     * Registration is idempotent: a delegate already present, judged by equals, is not added a
     * second time.
     */
    public void addDelegate(ReportHelperDelegate delegate) {
        if (!mDelegates.contains(delegate)) {
            mDelegates.add(delegate);
        }
    }

    public void removeDelegate(ReportHelperDelegate delegate) {
        if (mDelegates.contains(delegate)) {
            mDelegates.remove(delegate);
        }
    }

    public void removeReportUser(String MemberKey) {
        mReportUserRequest.removeReportUser(MemberKey);
        // The key is stored after the request is issued, and it is what
        // didReportUserRequest_RemoveFinished reports as MemberKey.
        ReportUserKey = MemberKey;
    }
    public void addReport(String MemberKey, String report) {
        mReportUserRequest.addReportUser(MemberKey, report);
        ReportUserKey = MemberKey;
    }
    /**
     * Passes the key from the request as the second argument and the stored member key as the
     * third.
     */
    @Override
    public void didReportUserRequest_AddFinished(String message,String ReportUserKey) {
        for (ReportHelperDelegate delegate : mDelegates) {
            delegate.ReportHelperAddFinish(message,ReportUserKey, this.ReportUserKey);
        }
    }
    @Override
    public void didReportUserRequest_RemoveFinished(String message) {
        for (ReportHelperDelegate delegate : mDelegates) {
            delegate.ReportHelperRemoveFinish(message, ReportUserKey);
        }
    }
    @Override
    public void didReportUserRequest_Error(ReportUserRequest request, int statusCode, String errorMessage, ETConnection.ConnectionErrorType errorType, int ResponseCode) {
        for (ReportHelperDelegate delegate : mDelegates) {
            delegate.ReportHelperError(request, statusCode, errorMessage, errorType, ResponseCode);
        }
    }

}
