// Stand-in for the workflow library com.qw.workflow, which no registry serves: a step of a WorkFlow.
package com.qw.workflow;

public interface Node {
    int getId();

    /** Tells the flow this node is done, so the next one runs. */
    void onCompleted();
}
