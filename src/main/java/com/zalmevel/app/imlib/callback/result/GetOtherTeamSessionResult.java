/*
 * Holds a list of IMSession objects together with a list of User objects named other_corp_users,
 * on top of BaseResult. It adds no parceling of its own.
 */
package com.zalmevel.app.imlib.callback.result;

import com.zalmevel.app.imlib.model.IMSession;
import com.zalmevel.app.imlib.model.User;

import java.util.List;

public class GetOtherTeamSessionResult extends BaseResult {
  private List<IMSession> datas;
  private List<User> other_corp_users;

  public List<IMSession> getDatas() {
    return datas;
  }

  public void setDatas(List<IMSession> datas) {
    this.datas = datas;
  }

  public List<User> getOther_corp_users() {
    return other_corp_users;
  }

  public void setOther_corp_users(List<User> other_corp_users) {
    this.other_corp_users = other_corp_users;
  }
}
