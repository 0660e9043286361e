/*
 * Base for identifiers keyed by an integer assembly id, with an extra source-library string that
 * plays no part in equality. Two instances are equal only when their runtime classes have the same
 * name and their assembly ids match.
 */
package com.elmerel.contentfactory.identifiers;

public abstract class BaseAssemblyContentIdentifier extends BaseContentIdentifier implements
        AssemblyContentIdentifier {

        public BaseAssemblyContentIdentifier() {
            // -1 is the id used when none is given.
            this(-1);
        }

        public BaseAssemblyContentIdentifier(int id) {
            setAssemblyId(id);
        }

        @Override
        public int getAssemblyId() {
            return _assemblyId;
        }

        public void setAssemblyId(int id) {
            _assemblyId = id;
        }

        public void setSourceLibraryAsString(String str) {
            _sourceLibraryString = str;
        }

        public String getSourceLibraryAsString() {
            return _sourceLibraryString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null) return false;
            // Comparing class names, not only the interface, keeps two different subclasses with
            // the same id unequal.
            if (o instanceof AssemblyContentIdentifier
                    && o.getClass().getName().equals(this.getClass().getName())) {
                return getAssemblyId() == ((AssemblyContentIdentifier) o).getAssemblyId();
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Adds the id to ten times the class-name hash, so objects with the same class and id
            // always hash alike.
            return getAssemblyId() + getClass().getName().hashCode() * 10;
        }

        private int _assemblyId;
        private String _sourceLibraryString = null;
        private static final long serialVersionUID = -935509894140903489L;
    }
