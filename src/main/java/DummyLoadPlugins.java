/*
 * Builds a plugin folder path, derives model and executable paths from it, and loads plugins from
 * that folder with PF4J. Every discovered KallimachosEngine extension is initialized with the same
 * Properties before any of them runs. The engines then process one shared CAS in list order, so
 * each engine sees the annotations added by the engines before it. After each engine the total
 * annotation count is printed, which shows how much that engine added.
 */
import bribeVel.CoreferenceUtil;
import extensionpoints.KallimachosEngine;

import java.io.File;
import java.util.List;
import java.util.Properties;

import org.apache.uima.cas.CAS;
import org.jetbrains.annotations.NotNull;
import org.pf4j.DefaultPluginManager;
import org.pf4j.PluginManager;

/**
 * Runs every KallimachosEngine extension found in the plugin folder (first argument) over one CAS,
 * the document that the second argument names, and prints each engine class as it runs.
 */
public class DummyLoadPlugins {

    /**
     * Default plugin folder, used only when no first argument is given; getProperties builds every
     * model path from it with backslash separators.
     */
    static String localPluginFolder = "C:\\Users\\exampleuser\\git\\KallimachosPipelineResources\\resources\\plugins";


    public static void main(String[] args) {
        if (args.length > 0) {
            // This must happen before getProperties runs, because the model paths are read from
            // localPluginFolder when they are built.
            localPluginFolder = args[0];
        }
        Properties properties = getProperties();

        // With a second argument, the file is read by suffix (.xmi as XMI, .txt as plain text).
        // Without one, an empty CAS with the default type system is used.
        CAS cas = args.length > 1 ? CoreferenceUtil.createCASAndDeserialize(new File(args[1])) : CoreferenceUtil.createEmptyCAS();

        File f = new File(localPluginFolder);
        PluginManager pluginManager = new DefaultPluginManager(f.toPath());
        // The calls must keep this order: plugins are loaded, then started, and only then are
        // their extensions looked up.
        pluginManager.loadPlugins();
        pluginManager.startPlugins();
        List<KallimachosEngine> extensions = pluginManager.getExtensions(KallimachosEngine.class);

        System.out.println("Found: " + extensions.size() + " extensions");

        // Every engine is initialized before any engine processes, so a failing initialize stops
        // the run before the CAS is touched.
        for (KallimachosEngine engine : extensions){
            engine.initialize(properties);
        }

        for (KallimachosEngine engine : extensions){
            System.out.println(engine.getClass());
            engine.process(cas);
            System.out.println("done");

            // This counts every annotation in the index, so the number grows over the loop;
            // subtract the previous value to get one engine's share.
            System.out.println(cas.getAnnotationIndex().size());
        }

        System.out.println("hi");
    }


    @NotNull
    private static Properties getProperties() {
        // Maps each engine's property key to a file under the folder's models or executables
        // subfolder; each engine reads only the keys it needs.
        Properties properties = new Properties();

        properties.put("de.daltalia.nappi.opennlp.tokenizer.model", localPluginFolder+"\\models\\de-token.bin");

        properties.put("de.daltalia.nappi.opennlp.sentencesplitter.model", localPluginFolder+"\\models\\de-sent.bin");

        properties.put("de.daltalia.nappi.opennlp.postagger.model", localPluginFolder+"\\models\\de-pos-maxent.bin");


        properties.put("de.daltalia.nappi.mate.postagger.model", localPluginFolder+"\\models\\tag-ger-3.6.model");

        properties.put("de.daltalia.nappi.treetagger.postagger.model", localPluginFolder + "\\models\\german-utf8.par");
        properties.put("de.daltalia.nappi.treetagger.home", localPluginFolder + "\\executables\\treetagger");
        properties.put("de.daltalia.nappi.treetagger.chunker.model", localPluginFolder + "\\models\\german-chunker-utf8.par");

        properties.put("de.daltalia.nappi.mate.lemmatizer.model", localPluginFolder+"\\models\\lemma-ger-3.6.model");
        properties.put("de.daltalia.nappi.mate.morphology.model", localPluginFolder+"\\models\\morphology-ger-3.6.model");
        properties.put("de.daltalia.nappi.rf.morpgology.model", localPluginFolder + "\\models\\german-pc-64bit-utf8.par");

        properties.put("de.daltalia.nappi.berkeley.constituency.model", localPluginFolder + "\\models\\ger_sm5.gr");
        properties.put("de.daltalia.nappi.stanford.constituency.model", localPluginFolder + "\\models\\germanPCFG.ser.gz");

        properties.put("de.daltalia.nappi.mate.dependencyparser.model", localPluginFolder+"\\models\\parser-ger-3.6.model");
        return properties;
    }




}
