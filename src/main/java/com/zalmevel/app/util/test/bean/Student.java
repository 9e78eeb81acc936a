/*
 * Plain data bean with a name, an age and a grade; the fields keep their Java defaults (null, 0,
 * 0.0) until set.
 */
package com.zalmevel.app.util.test.bean;

/**
 * Sample bean of the AppRxTask demo.
 */
public class Student {
    private String name;
    private int age;
    private float grade;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public float getGrade() {
        return grade;
    }

    public void setGrade(float grade) {
        this.grade = grade;
    }

    /**
     * Renders all three fields, e.g. Student{name='Tom', age=12, grade=88.5}; a null name prints
     * as null.
     */
    @Override
    public String toString() {
        return "Student{name='" + name + "', age=" + age + ", grade=" + grade + "}";
    }
}
