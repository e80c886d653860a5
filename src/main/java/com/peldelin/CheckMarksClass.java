/*
 * Holds one row of the checkmarks table as three Longs: the checkmark's own id, the habit it
 * belongs to, and the marked timestamp. DBHelperHabits builds these from query results and writes
 * them back.
 */
package com.peldelin;

public class CheckMarksClass {

    Long chemark_id;
    Long habit_id;
    Long chekmark_timstamp;

    /**
     * The argument order matches the column order that getCheckmarksDates reads by index: id,
     * habit, timestamp.
     */
    public CheckMarksClass(Long chemark_id, Long habit_id, Long chekmark_timstamp) {
        this.chemark_id = chemark_id;
        this.habit_id = habit_id;
        this.chekmark_timstamp = chekmark_timstamp;
    }

    public Long getChemark_id() {
        return chemark_id;
    }

    public void setChemark_id(Long chemark_id) {
        this.chemark_id = chemark_id;
    }

    public Long getHabit_id() {
        return habit_id;
    }

    public void setHabit_id(Long habit_id) {
        this.habit_id = habit_id;
    }

    public Long getChekmark_timstamp() {
        return chekmark_timstamp;
    }

    public void setChekmark_timstamp(Long chekmark_timstamp) {
        this.chekmark_timstamp = chekmark_timstamp;
    }
}
