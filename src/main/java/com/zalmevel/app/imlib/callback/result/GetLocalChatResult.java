/*
 * Holds one page of locally stored chat messages together with paging counters and a list of
 * integer message kinds, and moves it across a Parcel. resolveMsg fills each Message's parsed form
 * from its raw msg string using GsonUtil, so callers run it after the list is set or read back and
 * before they use the parsed Msg objects. The parcel layout is three ints, then the kinds list,
 * then the typed message list, written and read in the same order.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.util.cache.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class GetLocalChatResult implements Parcelable {
  private int pagesize;
  private int cur_page_index;
  private int total_page;
  private List<Integer> msgkinds;
  private List<Message> datas;

  public int getPagesize() {
    return pagesize;
  }

  public void setPagesize(int pagesize) {
    this.pagesize = pagesize;
  }

  public int getCur_page_index() {
    return cur_page_index;
  }

  public void setCur_page_index(int cur_page_index) {
    this.cur_page_index = cur_page_index;
  }

  public int getTotal_page() {
    return total_page;
  }

  public void setTotal_page(int total_page) {
    this.total_page = total_page;
  }

  public List<Integer> getMsgkinds() {
    return msgkinds;
  }

  public void setMsgkinds(List<Integer> msgkinds) {
    this.msgkinds = msgkinds;
  }

  public List<Message> getDatas() {
    return datas;
  }

  public void setDatas(List<Message> datas) {
    this.datas = datas;
  }

  /**
   * Does nothing when datas is null or empty. Otherwise every Message gets setMsgO called with the
   * result of parsing its getMsg() string into a Msg.
   */
  public void resolveMsg() {
    if (this.datas != null && !this.datas.isEmpty()) {
      for (Message data : this.datas) {
        data.setMsgO(GsonUtil.getObject(data.getMsg(), Msg.class));
      }
    }
  }

  protected GetLocalChatResult(Parcel in) {
    readFromParcel(in);
  }

  public void readFromParcel(Parcel in) {
    pagesize = in.readInt();
    cur_page_index = in.readInt();
    total_page = in.readInt();
    // A new list is needed because readList fills an existing list rather than creating one.
    msgkinds = new ArrayList<>();
    in.readList(msgkinds, Integer.class.getClassLoader());
    datas = in.createTypedArrayList(Message.CREATOR);
  }

  public static final Parcelable.Creator<GetLocalChatResult> CREATOR =
      new Parcelable.Creator<GetLocalChatResult>() {
        @Override
        public GetLocalChatResult createFromParcel(Parcel in) {
          return new GetLocalChatResult(in);
        }

        @Override
        public GetLocalChatResult[] newArray(int size) {
          return new GetLocalChatResult[size];
        }
      };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(pagesize);
    dest.writeInt(cur_page_index);
    dest.writeInt(total_page);
    dest.writeList(msgkinds);
    dest.writeTypedList(datas);
  }
}
