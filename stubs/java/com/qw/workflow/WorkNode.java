// Stand-in for the workflow library com.qw.workflow, which no registry serves: a node that runs its Worker and
// tells its flow when the worker reports completion (once).
package com.qw.workflow;

public class WorkNode implements Node {
    private final int id;
    private final Worker worker;
    private WorkCallBack callBack;
    private boolean completed;

    interface WorkCallBack {
        void onWorkCompleted(WorkNode node);
    }

    public WorkNode(int id, Worker worker) {
        this.id = id;
        this.worker = worker;
    }

    public static WorkNode build(int id, Worker worker) {
        return new WorkNode(id, worker);
    }

    @Override
    public int getId() {
        return id;
    }

    void doWork(WorkCallBack callBack) {
        this.callBack = callBack;
        this.completed = false;
        worker.doWork(this);
    }

    @Override
    public void onCompleted() {
        if (completed) {
            return;
        }
        completed = true;
        if (callBack != null) {
            callBack.onWorkCompleted(this);
        }
    }
}
