/*
 * Shows the app's asynchronous helpers by example. AppRxTask.doWork turns an AppCommonCallback's
 * blocking doWork into an Observable, which is composed with RxThreadUtils.observableToMain and
 * consumed by a BaseObserver's onSuccess and onFail. EmOkHttp can also run a request itself
 * through enqueue with a BeanDialogCallback. Static sample Observables are built when the class is
 * initialised, one of them fetching chapter JSON over HTTP, and the zip, merge and concat demos
 * share them and only log what arrives. The sample streams pace their items with per-item delays
 * so that the combining operators have distinct timings to show.
 */
package com.zalmevel.app.businesslib.helper;

import android.app.Activity;
import android.util.Log;

import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.test.bean.Student;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AppRxTask_demo {

    public static void main(String[] args) {

        //------------------------EmOkHttp http请求----------------
        AppRxTask.doWork(new AppCommonCallback<Student>() {
            @Override
            public Student doWork() throws Exception {
                // Runs inside doWork, so the POST is executed synchronously and its response body
                // is turned into a Student by executeReturnBean; any exception it throws
                // propagates out of doWork to AppRxTask.
                return EmOkHttp.post()
                        .url("https://www.baidu.com")
                        .addParams("key", "value")
                        .addHeader("key", "value")
                        .build()
                        .executeReturnBean(Student.class);
            }
        }).compose(RxThreadUtils.<Student>observableToMain())
         .subscribe(new BaseObserver<Student>(new Activity(),"自带loading框") {
            @Override
            public void onSuccess(Student o) {
                Log.d("AppRxTask", "onSuccess ");
            }

            @Override
            public void onFail(Throwable e) {
                Log.d("AppRxTask", "onFail ");
            }
        });

        //------------------------EmOkHttp通用callback----------------
        EmOkHttp.post()
        .url("https://www.baidu.com")
        .addParams("username", "demo_user")
        .addParams("password", "PASSWORD_PLACEHOLDER")
        .build()
        .enqueue(new BeanDialogCallback<Student>(new Activity(),"自带loading框") {
            // Results arrive here from EmOkHttp's own enqueue rather than through an Observable,
            // with the bean already parsed to Student and the request id passed alongside.
            @Override
            public void onResponse(Student response, int id) {
                Log.d("EmOkHttp", "onResponse ");
            }

            @Override
            public void onError(NetException e) {
                Log.d("EmOkHttp", "onError ");
            }
        });

    }

    private void test() {
        // ------------------------delay + compose ----------------
        AppRxTask.doWork(new AppCommonCallback<Student>() {
                    @Override
                    public Student doWork() throws Exception {
                        // The sleep blocks whichever thread runs doWork for 10 s, and delay then
                        // adds 3 s more, so onSuccess sees the Student (age 18, grade 59.5) no
                        // earlier than about 13 s after the work starts.
                        Thread.sleep(10 * 1000);
                        Student student = new Student();
                        student.setAge(18);
                        student.setName("tony");
                        student.setGrade(59.5f);
                        return student;
                    }
                }).delay(3, TimeUnit.SECONDS)
                .compose(RxThreadUtils.<Student>observableToMain())
                .subscribe(new BaseObserver<Student>(new Activity(),"自带loading框") {
                    @Override
                    public void onSuccess(Student employees) {
                        Log.d("sendExecuteRequest", "onSuccess ");
                    }

                    @Override
                    public void onFail(Throwable e) {
                        Log.d("sendExecuteRequest", "onFail ");
                    }
                });
        //interval - 创建定时任务，每秒发送一次数据
        Observable.interval(1, TimeUnit.SECONDS)
                .subscribe(new BaseObserver<Long>() {
                    @Override
                    public void onSuccess(Long aLong) {
                        // interval emits 0, 1, 2, … on RxJava's computation scheduler once per
                        // second and never completes by itself, so this log line repeats with a
                        // rising counter.
                        Log.d("interval","onSuccess "+aLong);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        Log.d("interval","onFail ");
                    }
                });
    }

    /**
     * Emits 1, 2, 3 roughly one second apart: concatMap subscribes to each delayed inner just(...)
     * only after the previous one completes, so the 1000 ms delays add up to about 1 s, 2 s and 3
     * s after subscription.
     */
    private static Observable<Integer> observable = Observable.fromArray(1, 2, 3)
            .concatMap(new Function<Integer, ObservableSource<Integer>>() {
                @Override
                public ObservableSource<Integer> apply(Integer integer) throws Exception {
                    return Observable.just(integer).delay(1000, TimeUnit.MILLISECONDS);
                }
            });
    /**
     * Same pacing at 400 ms: a, b and c arrive around 0.4 s, 0.8 s and 1.2 s after subscription.
     */
    private static Observable<String> observable1 = Observable.just("a", "b", "c")
            .concatMap(new Function<String, ObservableSource<String>>() {
                @Override
                public ObservableSource<String> apply(String s) throws Exception {
                    return Observable.just(s).delay(400, TimeUnit.MILLISECONDS);
                }
            });
    /**
     * Float counterpart of observable, emitting 1.0, 2.0 and 3.0 about a second apart; their
     * toString values carry the .0 suffix.
     */
    private static Observable<Float> observable2 = Observable.fromArray(1f, 2f, 3f)
            .concatMap(new Function<Float, ObservableSource<Float>>() {
                @Override
                public ObservableSource<Float> apply(Float f) throws Exception {
                    return Observable.just(f).delay(1000, TimeUnit.MILLISECONDS);
                }
            });

    /**
     * Built once when the class is initialised and shared by testZip and testContact; its doWork
     * issues a blocking GET and yields the raw response body as a String, not a parsed bean.
     */
    private static Observable<String> chapters2 = AppRxTask.doWork(new AppCommonCallback<String>() {
        @Override
        public String doWork() throws Exception {
            return EmOkHttp.get()
                    .url("https://wanandroid.com/wxarticle/chapters/json")
                    .build()
                    .execute();
        }
    });

    /**
     * zip 把多个上游中的元素按顺序一一组合
     */
    public static void testZip() {
        AppRxTask.doZipWork(observable, observable1, new BiFunction<Integer, String, Object>() {
                    @Override
                    public Object apply(Integer integer, String s) throws Exception {
                        // Joins one item from each source as "integer:string"; for example, 1 and
                        // "a" become "1:a".
                        return integer + ":" + s;
                    }
                })
                .compose(RxThreadUtils.<Object>observableToMain())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object test) {
                        AppLog.e("doZipWork", test.toString());
                    }

                    @Override
                    public void onFail(Throwable e) {
                    }
                });

        // A raw List lets Observables of different element types share one list; the combiner
        // below takes the items back as Object[] and relies only on toString, so it accepts any
        // mix.
        List observables = new ArrayList<>();
        observables.add(observable);
        observables.add(observable1);
        observables.add(observable2);
        observables.add(chapters2);
        AppRxTask.doZipArrayWork(observables, new Function<Object[], String>() {
                    @Override
                    public String apply(Object[] objects) throws Exception {
                        StringBuilder builder = new StringBuilder();
                        // Concatenates with no separator, so the items 1, "a", 1.0 and a JSON body
                        // yield "1a1.0" followed by the JSON text.
                        for (Object o : objects) {
                            builder.append(o.toString());
                        }
                        return builder.toString();
                    }
                })
                .compose(RxThreadUtils.<String>observableToMain())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String test) {
                        AppLog.e("doZipArrayWork", test);
                    }

                    @Override
                    public void onFail(Throwable e) {
                    }
                });
    }

    /**
     * merge 合并多个上游，按发射先后交错输出
     */
    public static void testMerge() {
        AppRxTask.doMergeWork(observable, observable1)
                .compose(RxThreadUtils.<Object>observableToMain())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object test) {
                        // Items from both sources arrive as Object, so this instanceof check is
                        // what separates the Integer stream's values from the String ones in the
                        // log text.
                        if (test instanceof Integer) {
                            AppLog.e("doMergeWork", "Integer =" + test.toString());
                        } else {
                            AppLog.e("doMergeWork", test.toString());
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                    }
                });

        AppRxTask.doMergeArrayWork(observable, observable1, observable2)
                .compose(RxThreadUtils.<Object>observableToMain())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object test) {
                        // Here only the Float stream is singled out; Integer and String items
                        // share the plain log line.
                        if (test instanceof Float) {
                            AppLog.e("doMergeArrayWork", "Float = " + test.toString());
                        } else {
                            AppLog.e("doMergeArrayWork", test.toString());
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                    }
                });
    }

    /**
     * concat 按顺序依次执行多个上游
     */
    public static void testContact() {
        // The sources are given in the order integers, chapter JSON, strings; the observer logs
        // each item's toString whatever its type, so the JSON body is logged whole.
        AppRxTask.doContactWork(observable, chapters2, observable1)
                .compose(RxThreadUtils.<Object>observableToMain())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object test) {
                        AppLog.e("doContactWork", test.toString());
                    }

                    @Override
                    public void onFail(Throwable e) {
                    }
                });

        List observables = new ArrayList<>();//可以添加不同的类型
        observables.add(observable);
        observables.add(observable1);
        observables.add(observable2);
        // The same three paced sources are passed in list order, as a list rather than as separate
        // arguments.
        AppRxTask.doContactArrayWork(observables)
                .compose(RxThreadUtils.<Object>observableToMain())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object test) {
                        AppLog.e("doContactWork", test.toString());
                    }

                    @Override
                    public void onFail(Throwable e) {
                    }
                });
    }
}
