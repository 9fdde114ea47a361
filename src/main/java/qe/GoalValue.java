package qe;

/**
 * One goal value as GoalsUpdate sends it: the goal type (103 weight, 104 activity, 105 sleep, 106
 * nutrition), the key of the value within that goal, and the value.
 */
public interface GoalValue {

    int getGoalType();

    int getGoalKey();

    int getGoalValue();
}
