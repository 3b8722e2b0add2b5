/*
 * Contract for the pluggable engine that TitusEngineFactory creates from configuration: it exposes
 * a base structure and alias lookup by Titus path, starts from a TitusPath and holds a
 * StructureManager.
 */
package com.privonor.titus.listgenerator.engine;

import com.privonor.titus.listgenerator.structure.StructureManager;

import java.util.Map;
import java.util.NoSuchElementException;

public interface TitusEngine {

    public abstract Object getBasicStructure();

    public abstract String getAliasByTitusPath(String titusPath) throws NoSuchElementException;

    public abstract Map getAliasMap();

    public abstract void startEngine(TitusPath titusPath);

    public abstract void setStructureManager(StructureManager structureManager);

    public abstract StructureManager getStructureManager();
}
