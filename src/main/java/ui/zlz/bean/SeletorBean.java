/*
 * Models a three-level tree of id and name pairs. A SeletorBean holds a list of SeletorSon, each
 * SeletorSon holds a list of SeletorSon2, and SeletorSon2 is the leaf with no children. The list
 * fields at the top two levels are both named son1 but have different element types, so code
 * walking the tree must call getSon1() on the right level.
 */
package ui.zlz.bean;

import java.util.List;

public class SeletorBean {
    /**
     * id is an int, so an unset id reads as 0 rather than null; the same holds at the two lower
     * levels.
     */
    private int id;
    private String name;
    private List<SeletorSon> son1;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SeletorSon> getSon1() {
        return son1;
    }

    public void setSon1(List<SeletorSon> son1) {
        this.son1 = son1;
    }

    public static class SeletorSon {
        private int id;
        private String name;
        private List<SeletorSon2> son1;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<SeletorSon2> getSon1() {
            return son1;
        }

        public void setSon1(List<SeletorSon2> son1) {
            this.son1 = son1;
        }

        public static class SeletorSon2 {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
