/*
 * Implements ITimedTaskService by passing the remind-stop flag straight to the TaskInfoManager
 * singleton.
 */
package com.zalmevel.app.businesskit.autoservice;

import com.zalmevel.app.businesskit.task.TaskInfoManager;
import com.zalmevel.app.util.autoservice.ITimedTaskService;

/**
 * @Description:定时任务相关服务实现类
 */
public class ITimedTaskServiceImp implements ITimedTaskService {
    @Override
    public void setTimedTaskRemindStop(boolean isTimedTaskRemindStop) {
        TaskInfoManager.getInstance().setTimedTaskRemindStop(isTimedTaskRemindStop);
    }
}
