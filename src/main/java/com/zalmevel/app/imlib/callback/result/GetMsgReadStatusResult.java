/*
 * Holds read-status entries for messages, a list of received message ids, a list of read details
 * named at_rs and a secret_token string, each with a getter and setter. writeToParcel and
 * readFromParcel carry datas, recv_msgids and secret_token in that order, and both sides must keep
 * it.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GetMsgReadStatusResult implements Parcelable {
  private String secret_token;
  private List<AtMsgReadDetail> at_rs;
  private List<MsgReadStatus> datas;
  private List<String> recv_msgids;

  public String getSecret_token() {
    return secret_token;
  }

  public void setSecret_token(String secret_token) {
    this.secret_token = secret_token;
  }

  public List<AtMsgReadDetail> getAt_rs() {
    return at_rs;
  }

  public void setAt_rs(List<AtMsgReadDetail> at_rs) {
    this.at_rs = at_rs;
  }

  public List<MsgReadStatus> getDatas() {
    return datas;
  }

  public void setDatas(List<MsgReadStatus> datas) {
    this.datas = datas;
  }

  public List<String> getRecv_msgids() {
    return recv_msgids;
  }

  public void setRecv_msgids(List<String> recv_msgids) {
    this.recv_msgids = recv_msgids;
  }

  @Override
  public String toString() {
    // A null list prints as "[]", so an empty list and a null list look the same here. Only datas
    // and recv_msgids appear in the output.
    return "{" + "datas=" + (datas != null ? datas.toString() : "[]")
        + ",recv_msgids=" + (recv_msgids != null ? recv_msgids.toString() : "[]")
        + "}";
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeTypedList(datas);
    dest.writeStringList(recv_msgids);
    dest.writeString(secret_token);
  }

  public GetMsgReadStatusResult() {
  }

  protected GetMsgReadStatusResult(Parcel in) {
    readFromParcel(in);
  }

  public void readFromParcel(Parcel in) {
    datas = in.createTypedArrayList(MsgReadStatus.CREATOR);
    // Reads the list written by writeStringList. A null list written there comes back as null.
    recv_msgids = in.createStringArrayList();
    secret_token = in.readString();

  }

  public static final Parcelable.Creator<GetMsgReadStatusResult> CREATOR =
      new Parcelable.Creator<GetMsgReadStatusResult>() {
        @Override
        public GetMsgReadStatusResult createFromParcel(Parcel in) {
          return new GetMsgReadStatusResult(in);
        }

        @Override
        public GetMsgReadStatusResult[] newArray(int size) {
          return new GetMsgReadStatusResult[size];
        }
      };
}
