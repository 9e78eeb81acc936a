/*
 * Holds a page of Message objects, an end_flag int and a second list of messages named
 * failed_datas, and moves all three across a Parcel. The layout is the typed list, then the int,
 * then the second typed list. writeToParcel and readFromParcel keep that order, and both lists are
 * rebuilt through Message.CREATOR.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.model.Message;

import java.util.List;

public class GetPagedMessageResult implements Parcelable {
  private List<Message> datas;
  private int end_flag;
  private List<Message> failed_datas;
  protected GetPagedMessageResult(Parcel in) {
    readFromParcel(in);
  }

  public void readFromParcel(Parcel in) {
    datas = in.createTypedArrayList(Message.CREATOR);
    end_flag = in.readInt();
    failed_datas = in.createTypedArrayList(Message.CREATOR);
  }

  public static final Parcelable.Creator<GetPagedMessageResult> CREATOR =
      new Parcelable.Creator<GetPagedMessageResult>() {
        @Override
        public GetPagedMessageResult createFromParcel(Parcel in) {
          return new GetPagedMessageResult(in);
        }

        @Override
        public GetPagedMessageResult[] newArray(int size) {
          return new GetPagedMessageResult[size];
        }
      };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeTypedList(datas);
    // end_flag sits between the two lists, so a reader that skipped it would parse the second list
    // from the wrong offset.
    dest.writeInt(end_flag);
    dest.writeTypedList(failed_datas);
  }

  public List<Message> getDatas() {
    return datas;
  }

  public void setDatas(List<Message> datas) {
    this.datas = datas;
  }

  public int getEnd_flag() {
    return end_flag;
  }

  public void setEnd_flag(int end_flag) {
    this.end_flag = end_flag;
  }

  public List<Message> getFailed_datas() {
    return failed_datas;
  }

  public void setFailed_datas(List<Message> failed_datas) {
    this.failed_datas = failed_datas;
  }
}
