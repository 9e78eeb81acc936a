/*
 * Runs the CacheAPI calls in sequence on a small bean: save with the default type, read back
 * through a callback and synchronously, remove by class, read again, then save, wipe the whole
 * store and read once more. It needs the Android runtime and an initialised MMKV, since the
 * callback is built with an Activity and every call opens the store.
 */
package com.zalmevel.app.util.cache;

import android.app.Activity;

import com.zalmevel.app.util.cache.utils.CacheRespCallback;
import com.zalmevel.app.util.log.AppLog;

/**
 * 缓存 DEMO
 */

public class Cache_demo {
    public static void main(String[] args) {
        People data = new People();
        data.setAge(18);
        data.setName("Tony");
        data.setGrade(59);
        CacheAPI.save(data);
        CacheAPI.get(new CacheRespCallback<People>(new Activity()) {
            @Override
            public void onResponse(People data) {
                AppLog.d(data.toString());
            }

            @Override
            public void onError(String msg) {
                //fail
            }
        });

        People dataPic = CacheAPI.getSyn(People.class);

        CacheAPI.remove(People.class);

         People people = CacheAPI.getSyn(People.class);

         CacheAPI.save(data);
        CacheAPI.removeAll();
        // removeAll has just cleared the store, so this read finds no JSON and returns null.
        People data11 = CacheAPI.getSyn(People.class);
    }
    /**
     * Static nested class with an implicit no-argument constructor and private fields, which Gson
     * fills and reads by reflection.
     */
    public static class People{
        private int age;
        private String name;
        private float grade;

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public float getGrade() {
            return grade;
        }

        public void setGrade(float grade) {
            this.grade = grade;
        }
    }
}
