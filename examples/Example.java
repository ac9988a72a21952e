/*
 * Builds a nested department, employee and skill structure from flat rows with three nested
 * ExCollectors.mapit calls, then prints it. The outer call collects into a LinkedHashMap keyed by
 * department name. The middle call fills each department's employees map. The inner call appends
 * each row's skill to its employee's list. A row only creates a Department or Employee the first
 * time its name appears.
 */
import cz.velraria.streamit.excollector.ExCollectors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns flat (department, employee, skill) rows into departments, their employees and their
 * skills in one pass.
 */
public class Example
{
    public static void main(String[] args)
    {
        // Rows repeat department and employee names, so later rows must reach the objects the
        // earlier rows created, or a skill would land on a duplicate employee.
        List<String[]> rows = Arrays.asList(
                new String[] {"Sales", "Ann", "negotiation"},
                new String[] {"Sales", "Ann", "French"},
                new String[] {"Sales", "Bob", "CRM"},
                new String[] {"IT", "Cid", "Java"},
                new String[] {"IT", "Cid", "SQL"},
                new String[] {"IT", "Dan", "Linux"});

        // Each level takes, in order: where to store, the key, how to create a missing value, and
        // what to do with the row inside that value. For example, {"Sales","Ann","French"} finds
        // the existing Sales and Ann and appends French to Ann's skills.
        Map<String, Department> departments = rows.stream().collect(ExCollectors.mapit(
                () -> new LinkedHashMap<String, Department>(),
                (String[] row) -> row[0],
                (String[] row) -> new Department(row[0]),
                ExCollectors.mapit(
                        (Department department) -> department.employees,
                        (String[] row) -> row[1],
                        (String[] row) -> new Employee(row[1]),
                        ExCollectors.mapit((Employee employee) -> employee.skills, (String[] row) -> row[2]))));

        // The LinkedHashMaps keep first-seen order, so this prints "Sales [Ann [negotiation,
        // French], Bob [CRM]]" and then the IT line.
        departments.values().forEach(System.out::println);
    }

    static class Department
    {
        final String name;
        final Map<String, Employee> employees = new LinkedHashMap<>();

        Department(String name)
        {
            this.name = name;
        }

        @Override
        public String toString()
        {
            return name + " " + employees.values();
        }
    }

    static class Employee
    {
        final String name;
        final List<String> skills = new ArrayList<>();

        Employee(String name)
        {
            this.name = name;
        }

        @Override
        public String toString()
        {
            return name + " " + skills;
        }
    }
}
