/*
 * Sends the authenticated Volley requests behind the expert consultation screens and reports
 * outcomes to a caller's Handler as a Message whose what is one of the codes below. The list call
 * hands its JSON to jsonResponse, which either returns entities or writes Consult rows through
 * DbManager. getExpertSQLConsult and getExpertSQLList read those rows back and rebuild the same
 * entities. Each request is pushed onto the shared RequestQueueManager, and the latest one of each
 * kind is kept in a field, with the two detail lookups also tagged, so that cancelRequest can pop
 * them when the caller goes away.
 */
package com.telratra.salon.ui.activity.personal.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.db.dao.Consult;
import com.telratra.salon.common.entity.ExpertAdvisoryEntity;
import com.telratra.salon.common.entity.ExpertEntity;
import com.telratra.salon.common.entity.ForumDetailInfo;
import com.telratra.salon.common.manager.AccountManager;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.common.net.GsonRequest;
import com.telratra.salon.common.net.RequestQueueManager;
import com.telratra.salon.ui.base.AppConfig;
import com.telratra.salon.ui.base.BaseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家咨询请求类
 *
 */
public class ExpertRequest {

    /**
     * Values of Message.what sent to callers' handlers, so any caller comparing against a number
     * must change along with it.
     */
    public static final int GET_LIST_SUCESS = 1;
    public static final int GET_LIST_ERROR = 2;
    public static final int POST_DELETE_SUCESS = 3;
    public static final int GET_POST_DETAILS_SUCESS = 4;
    public static final int GET_POST_DETAILS_ERROR = 5;
    public static final int GET_EXPERT_NAME_SUCEESS = 6;
    public static final int GET_EXPERT_NAME_ERROR = 7;
    public static final int POST_CANCELPAY_SUCESS = 8;
    public static final int POST_START_CHATSUCESS = 9;
    public static final int POST_CANCELPAY_ERROR = 10;

    /**
     * Queue tags for the topic detail and expert name requests. cancelRequest pops by these, so
     * the strings passed to push and to pop must stay equal.
     */
    private String popTag="ExpertTopicDetailsActivity.getExpetrTopicRequest";
    private String popExpertTag="getExpetrtTopicNameRequest";

    /**
     * Only the latest request of each kind is held. Each new call overwrites its field, so
     * cancelRequest pops the one started last. stringRequest is shared by the list, delete and
     * refund calls, and detailRequest by the two detail lookups.
     */
    private StringRequest stringRequest;
    private GsonRequest detailRequest;

    private RequestQueueManager mRequestQueueManager;
    public ExpertRequest() {
        mRequestQueueManager=RequestQueueManager.getInstance();
    }

    /**
     * Pops the last string request and the last Gson request held in the fields, then also pops by
     * both tags, so the tagged detail requests can be reached that way as well.
     */
    public void cancelRequest() {
        if (null != stringRequest) {
            RequestQueueManager.getInstance().pop(stringRequest);
        }
        if (null != detailRequest) {
            RequestQueueManager.getInstance().pop(detailRequest);
        }
        if(mRequestQueueManager!=null){
            mRequestQueueManager.pop(popTag);
            mRequestQueueManager.pop(popExpertTag);
        }
    }

    /**
     * Fetches one page of consultations. The URL is built by appending, so type 1, pageIndex 2 and
     * pageSize 10 give GET_ADVISORY_LIST followed by 1&pageIndex=2&pageSize=10. GET_ADVISORY_LIST
     * must therefore end with the name of the type parameter. pageSize only shapes the URL, while
     * type and pageIndex are used again in the reply.
     */
    public void getExpertListRequest(final Handler handler, final int type, final int pageIndex,int pageSize) {
        stringRequest = new StringRequest(Request.Method.GET, AppConfig.GET_ADVISORY_LIST + type +"&pageIndex="+pageIndex+"&pageSize="+pageSize, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Bundle bundle = new Bundle();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optString yields an empty string when the key is missing. jsonResponse then
                    // fails to parse it, logs the error and returns an empty list, so the caller
                    // still receives GET_LIST_SUCESS.
                    String expertAdviceList = jsonObject.optString("ExpertAdviceList");
                    // For type 1 this call writes rows to the database and returns an empty list.
                    // Its own parse errors are caught inside it, so the catch below only handles a
                    // body that is not a JSON object.
                    ArrayList<ExpertAdvisoryEntity> list = jsonResponse(expertAdviceList, type);
                    bundle.putParcelableArrayList("list", list);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message errorMessage = new Message();
                    errorMessage.what = GET_LIST_ERROR;
                    errorMessage.obj = e.toString();
                    handler.sendMessage(errorMessage);
                    // The return stops the success message from being sent after the error
                    // message.
                    return;
                }
                Message message = new Message();
                message.what = GET_LIST_SUCESS;
                // Type 0 puts the parsed list in the bundle under "list". Type 1 only passes
                // pageIndex in obj, because the items were already written to the database. Any
                // other type sends the code with neither. A JSONException above sends
                // GET_LIST_ERROR instead.
                if (type ==0){
                    message.setData(bundle);
                }else if (type==1){
                    message.obj =pageIndex;
                }
                handler.sendMessage(message);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A 401 marks the token for renewal. The handler hears of every failure, with the
                // response body when there is one.
                if (error.networkResponse != null && error.networkResponse.statusCode != 0) {
                    if (error.networkResponse.statusCode == 401) {
                        SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(), true);
                    }
                }
                if (error.networkResponse != null
                        && error.networkResponse.data != null) {
                    // When the server sent a body, it is wrapped in a new VolleyError so that the
                    // handler receives text built from that body rather than Volley's own
                    // description.
                    VolleyError volleyErrorNew = new VolleyError(new String(
                            error.networkResponse.data));
                    Message message = new Message();
                    message.what = GET_LIST_ERROR;
                    message.obj = volleyErrorNew.toString();
                    handler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = GET_LIST_ERROR;
                    message.obj = error.toString();
                    handler.sendMessage(message);
                }
            }

        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                String token = AccountManager.getToken();
                params.put("Authorization", "bearer " + token);
                return params;
            }
        };
        RequestQueueManager.getInstance().push(stringRequest);
    }


    /**
     * 获取数据库 专家资讯数据
     *
     * @param pageIndex  页码
     */
    public List<Consult> getExpertSQLConsult(long ownerId,int type ,int pageIndex) {
        List<Consult> consultsList =DbManager.getInstance().getConsult(ownerId,type,pageIndex);
        return consultsList;
    }

    /**
     * 获取数据库 专家资讯数据转换
     */
    public ArrayList<ExpertAdvisoryEntity> getExpertSQLList( List<Consult> consultsList) {
        ArrayList<ExpertAdvisoryEntity> list = new ArrayList<>();
        for (int i = 0; i < consultsList.size(); i++) {
            Consult consult =consultsList.get(i);
            if (consult !=null) {
                ExpertAdvisoryEntity entity = new ExpertAdvisoryEntity();
                // Each numeric field goes through its text form into Integer.valueOf. A stored
                // value outside the int range throws NumberFormatException and ends the whole
                // conversion.
                entity.setAdviceId(Integer.valueOf(consult.getAdviceId().toString()));
                entity.setPostId(Integer.valueOf(consult.getPostId().toString()));
                entity.setTitle(consult.getTitle());
                entity.setCreatedTime(consult.getCreatedTime());
                entity.setStatus(Integer.valueOf(consult.getStatus().toString()));
                entity.setExpertId(Integer.valueOf(consult.getExpertId().toString()));
                entity.setBeginTime(consult.getBeginTime());
                entity.setEndDate(consult.getEndTime());
                entity.setDate(consult.getConsultDate());
                entity.setSummary(consult.getSummary());
                // intValue, unlike the parses around it, keeps only the low 32 bits of the value
                // without throwing.
                entity.setTimeId(consult.getTimeId().intValue());
                entity.setIsComplained(consult.getIsComplaint());
                entity.setIconUrl(consult.getIconUrl());
                entity.setIsRefunded(consult.getIsRefunded());
                entity.setTotalSeconds(Integer.valueOf(String.valueOf(consult.getTotalSeconds())));
                list.add(entity);
            }

        }
      return list;
    }



    /**
     * 数据转换存入数据
     *
     * @param type 0 仅读取，1 存入数据库
     */
    public ArrayList<ExpertAdvisoryEntity> jsonResponse(String json, int type) {

        ArrayList<ExpertAdvisoryEntity> list = new ArrayList<>();
        list.clear();
        JSONArray jsonArray;
        // The whole loop sits inside one try. A JSONException on any item, for example from a
        // malformed Summary, ends parsing there: items before it are kept or saved, the rest are
        // dropped, and the partial list is returned.
        try {
            jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemJson = (JSONObject) jsonArray.opt(i);
                Consult consult = new Consult();
                int adviceId = itemJson.optInt("AdviceId");
                int timeId = itemJson.optInt("TimeId");
                int postId = itemJson.optInt("PostId");
                int expertId = itemJson.optInt("ExpertId");
                String title = itemJson.optString("Title");
                String createdTime = itemJson.optString("CreatedTime");
                int status = itemJson.optInt("Status");
                String beginTime = "" + itemJson.optString("BeginTime");
                int totalSeconds = itemJson.optInt("TotalSeconds");
                String endTime = itemJson.optString("EndTime");
                String date = itemJson.optString("Date");
                String expertName = itemJson.optString("ExpertName");
                String AdviceName = itemJson.optString("AdviceName");
                String summary = itemJson.optString("Summary");
                boolean isComplaint = itemJson.optBoolean("IsComplaint");

                // The refund flag starts as false and is set only by status 64 below. The Consult
                // object carries it to the entity and, for type 1, into the database.
                consult.setIsRefunded(false);
                    // The status codes 1, 2, 4, 8, 16, 32, 64, 128, 256 and 512 pass through
                    // unchanged. Anything else becomes -1, for example 0 from a missing key, or 3.
                    if (status == 1) {
                        status = 1;
                    } else if (status == 2) {
                        status = 2;
                    } else if (status == 4) {
                        status = 4;
                    } else if (status == 16) {
                        status = 16;
                    } else if (status == 8) {
                        status = 8;
                    } else if (status == 32) {
                        status = 32;
                    } else if (status == 128) {
                        status = 128;
                    } else if (status == 512) {
                        status = 512;
                    } else if (status == 64) {
                        consult.setIsRefunded(true);
                        status = 64;

                    } else if (status == 256) {
                        status = 256;
                    } else {
                        status = -1;
                    }

                ExpertAdvisoryEntity entity = new ExpertAdvisoryEntity();
                entity.setAdviceId(adviceId);
                entity.setTimeId(timeId);
                entity.setPostId(postId);
                entity.setTitle(title);
                entity.setCreatedTime(createdTime);
                entity.setStatus(status);
                entity.setExpertId(expertId);
                entity.setBeginTime("" + beginTime);
                entity.setEndDate("" + endTime);
                entity.setDate("" + date);
                entity.setSummary(summary);
                entity.setIsComplained(isComplaint);
                entity.setTotalSeconds(totalSeconds);
                entity.setExpertName(expertName);
                entity.setAdviceName(AdviceName);
                entity.setUserId(itemJson.optInt("UserId"));
                entity.setIsRefunded(consult.getIsRefunded());

                // 缩略图片解析
                if (summary != null && !summary.isEmpty()) {
                    JSONArray imgoArray = new JSONArray(summary);

                    for (int j = 0; j < imgoArray.length(); j++) {
                        JSONObject imgItemJson = (JSONObject) imgoArray.opt(j);
                        if (j == 0) {
                            if (imgItemJson.optInt("Type") == 2) {
                                consult.setIconUrl("" + imgItemJson.optString("Content"));
                                entity.setIconUrl("" + imgItemJson.optString("Content"));
                            }
                        } else if (j == 1) {
                            if (imgItemJson.optInt("Type") == 2) {
                                consult.setIconUrl("" + imgItemJson.optString("Content"));
                                entity.setIconUrl("" + imgItemJson.optString("Content"));
                            }

                        }
                    }
                }
                if (type == 0) {
                    list.add(entity);
                } else if (type == 1) {
                    // Rows are filled only for type 1. The owner is the user signed in at parse
                    // time, and the icon URL and refund flag were already set on this object
                    // above.
                    consult.setAdviceId((long) adviceId);
                    consult.setPostId((long) postId);
                    consult.setTitle(title);
                    consult.setCreatedTime(createdTime);
                    consult.setTimeId((long) timeId);
                    consult.setStatus((long) status);
                    consult.setExpertId((long) expertId);
                    consult.setBeginTime(beginTime);
                    consult.setEndTime(endTime);
                    consult.setOwnId(AccountManager.getUserId());
                    consult.setConsultDate(date);
                    consult.setSummary(summary);
                    consult.setIsComplaint(isComplaint);
                    consult.setTotalSeconds((long) totalSeconds);
                    consult.setAdviceName(AdviceName);

                    // An existing row found by postId is deleted before the new one is saved, so
                    // fetching a page again replaces the row for that post instead of adding
                    // another.
                    Consult consult_l = DbManager.getInstance().getCounsult(postId);
                    if (consult_l != null) {
                        DbManager.getInstance().deleConsult(consult_l);
                        DbManager.getInstance().saveConsult(consult);
                    } else {
                        DbManager.getInstance().saveConsult(consult);
                    }
                }

            }
        } catch (JSONException e) {
            // Errors are only logged and whatever was collected is returned, so callers see a
            // failed parse as a shorter or empty list.
            e.printStackTrace();
            Log.e("salon", "--------解析报错 ");
        }
        return list;
    }

    /**
     * 专家删除 咨询请求
     */
    public void deleteExpertTopicRequest(final Handler hadnler,int adviceId,int expertType, final int tag,int getListTag) {

        // For example, adviceId 12 and expertType 1 give POST_DELETE_ADVICE_TOPIC followed by
        // 12&type=1.
        String url = AppConfig.POST_DELETE_ADVICE_TOPIC + adviceId + "&type=" + expertType;
        stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Message msg = new Message();
                msg.what = tag;
                msg.obj = response;
                hadnler.sendMessage(msg);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null && error.networkResponse.statusCode != 0) {
                    if (error.networkResponse.statusCode == 401) {
                        SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(), true);
                    }
                }
                if (error.networkResponse != null
                        && error.networkResponse.data != null) {
                    VolleyError volleyErrorNew = new VolleyError(new String(
                            error.networkResponse.data));
                }
            }

        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                String token = AccountManager.getToken();
                params.put("Authorization", "bearer " + token);
                return params;
            }
        };
        RequestQueueManager.getInstance().push(stringRequest);
    }

    /**
     * 根据postId获取话题详情
     *
     * @param hadnler 回调的handler
     */
    public void getExpetrTopicRequest(final Handler hadnler, int postId) {
        detailRequest = new GsonRequest<>(Request.Method.GET,
                AppConfig.GET_DETAIL_POSTS_URI + "?Id=" + postId, ForumDetailInfo.class,
                null, new Response.Listener<ForumDetailInfo>() {

            @Override
            public void onResponse(ForumDetailInfo forumDetailInfo) {
                if (forumDetailInfo != null) {
                    Message message = new Message();
                    message.what = GET_POST_DETAILS_SUCESS;
                    message.obj = forumDetailInfo;
                    hadnler.sendMessage(message);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null && error.networkResponse.statusCode != 0) {
                    if (error.networkResponse.statusCode == 401) {
                        SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(), true);
                    }
                }
                if (error.networkResponse != null
                        && error.networkResponse.data != null) {
                    VolleyError volleyErrorNew = new VolleyError(new String(
                            error.networkResponse.data));
                    Message message = new Message();
                    message.what = GET_POST_DETAILS_ERROR;
                    message.obj = volleyErrorNew.toString();
                    hadnler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = GET_POST_DETAILS_ERROR;
                    message.obj = error.toString();
                    hadnler.sendMessage(message);
                }
            }
        });
        HashMap<String, String> params = new HashMap<>();
        String token = AccountManager.getToken();
        params.put("Authorization", "bearer " + token);
        detailRequest.setHeaders(params);
        if (detailRequest != null) {
            // Pushed under popTag so that cancelRequest can also pop it by tag.
            mRequestQueueManager.push(detailRequest, popTag);
        }
    }

    /**
     * 获取专家姓名
     *
     * @param hadnler 回调的handler
     */
    public void getExpetrtTopicNameRequest(final Handler hadnler, int expertId) {
        detailRequest = new GsonRequest<>(Request.Method.GET,
                AppConfig.ADDRESS + "/api/Advice/Expert/" + expertId, ExpertEntity.class,
                null, new Response.Listener<ExpertEntity>() {

            @Override
            public void onResponse(ExpertEntity entity) {
                if (entity != null) {
                    Message message = new Message();
                    message.what = GET_EXPERT_NAME_SUCEESS;
                    message.obj = entity;
                    hadnler.sendMessage(message);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null && error.networkResponse.statusCode != 0) {
                    if (error.networkResponse.statusCode == 401) {
                        SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(), true);
                    }
                }
                if (error.networkResponse != null
                        && error.networkResponse.data != null) {
                    VolleyError volleyErrorNew = new VolleyError(new String(
                            error.networkResponse.data));
                    Message message = new Message();
                    message.what = GET_EXPERT_NAME_ERROR;
                    message.obj = volleyErrorNew.toString();
                    hadnler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = GET_EXPERT_NAME_ERROR;
                    message.obj = error.toString();
                    hadnler.sendMessage(message);
                }
            }
        });
        HashMap<String, String> params = new HashMap<>();
        String token = AccountManager.getToken();
        params.put("Authorization", "bearer " + token);
        detailRequest.setHeaders(params);
        if (detailRequest != null) {
            mRequestQueueManager.push(detailRequest, popExpertTag);
        }
    }
    /**
     * 取消已付款订单
     */
    public void cancelExpertPayRequest(final Handler hadnler, int adviceId) {

        String url = AppConfig.POST_ADVICE_REFUND + adviceId +"&type="+1;
        stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Message msg = new Message();
                msg.what = POST_CANCELPAY_SUCESS;
                msg.obj = response;
                hadnler.sendMessage(msg);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Every failure reaches the handler as POST_CANCELPAY_ERROR. A 401 also flags the
                // token for renewal.
                if (error.networkResponse != null && error.networkResponse.statusCode != 0) {
                    if (error.networkResponse.statusCode == 401) {
                        SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(), true);
                    }
                }
                // The message starts with Volley's own description, and the body text replaces it
                // when present, so a single send covers both cases.
                Message message = new Message();
                message.what = POST_CANCELPAY_ERROR;
                message.obj = error.toString();
                if (error.networkResponse != null
                        && error.networkResponse.data != null) {
                    VolleyError volleyErrorNew = new VolleyError(new String(
                            error.networkResponse.data));
                    message.obj = volleyErrorNew.toString();
                }
                hadnler.sendMessage(message);
            }

        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                String token = AccountManager.getToken();
                params.put("Authorization", "bearer " + token);
                return params;
            }
        };
        RequestQueueManager.getInstance().push(stringRequest);
    }

 }
