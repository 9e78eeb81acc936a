// Stand-in for the workflow library com.qw.workflow, which no registry serves: runs its nodes one after another in
// ascending id order; a node starts when the one before it completes. dispose() stops the chain.
package com.qw.workflow;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class WorkFlow {
    private final List<WorkNode> nodes;
    private FlowCallBack callBack;
    private int index = -1;
    private boolean disposed;

    public interface FlowCallBack {
        void onFlowFinish();

        void onNodeChanged(int current);
    }

    private WorkFlow(List<WorkNode> nodes) {
        this.nodes = nodes;
    }

    public void start() {
        disposed = false;
        index = -1;
        next();
    }

    private void next() {
        if (disposed) {
            return;
        }
        index++;
        if (index >= nodes.size()) {
            if (callBack != null) {
                callBack.onFlowFinish();
            }
            return;
        }
        WorkNode node = nodes.get(index);
        if (callBack != null) {
            callBack.onNodeChanged(node.getId());
        }
        node.doWork(completed -> {
            if (completed == nodes.get(index)) {
                next();
            }
        });
    }

    public void dispose() {
        disposed = true;
    }

    public static class Builder {
        private final List<WorkNode> nodes = new ArrayList<>();
        private FlowCallBack callBack;

        public Builder withNode(WorkNode node) {
            nodes.add(node);
            return this;
        }

        public Builder setCallBack(FlowCallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        public WorkFlow create() {
            List<WorkNode> sorted = new ArrayList<>(nodes);
            sorted.sort(Comparator.comparingInt(WorkNode::getId));
            WorkFlow flow = new WorkFlow(sorted);
            flow.callBack = callBack;
            return flow;
        }
    }
}
