/*
 * Stand-in for the vendor's binary product library (what ProductManager.loadLibraryFromFile reads):
 * the library id, its products and each product's memory and system parameters, read from a plain
 * text file of the stand-in's own (the app's asset cyralix.library says how it is written).
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class Lib {
    /** The library the simulated aids were programmed with: the one the app ships (Maven runs tests in the project). */
    static final String NAME = "src/main/assets/cyralix.library";

    static class Param {
        String id;
        int min, max, value;
        double[] list = new double[0];
        String[] texts = new String[0];
    }

    static class Product {
        String description;
        int memories;
        List<Param> memory = new ArrayList<>();
        List<Param> system = new ArrayList<>();
    }

    int id;
    String description;
    List<Product> products = new ArrayList<>();

    static Lib load(String path) throws IOException {
        File file = new File(path);
        Lib lib = new Lib();
        try (BufferedReader in = new BufferedReader(new FileReader(file))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] w = line.trim().split("\\s+", 6);
                if (w[0].isEmpty() || w[0].startsWith("#"))
                    continue;
                Product p = lib.products.isEmpty() ? null : lib.products.get(lib.products.size() - 1);
                switch (w[0]) {
                    case "library":
                        lib.id = Integer.parseInt(w[1]);
                        lib.description = line.trim().split("\\s+", 3)[2];
                        break;
                    case "product":
                        p = new Product();
                        p.memories = Integer.parseInt(w[1]);
                        p.description = line.trim().split("\\s+", 3)[2];
                        lib.products.add(p);
                        break;
                    default:
                        param(w, w[0].equals("system") ? p.system : p.memory);
                }
            }
        }
        return lib;
    }

    /** One line: memory|system ID int MIN MAX VALUE, or ID list|text VALUE ITEM,ITEM,... */
    private static void param(String[] w, List<Param> to) {
        String[] ids = {w[1]};
        int open = w[1].indexOf('{');
        if (open >= 0) {
            String[] range = w[1].substring(open + 1, w[1].indexOf('}')).split("\\.\\.");
            int from = Integer.parseInt(range[0]), last = Integer.parseInt(range[1]);
            ids = new String[last - from + 1];
            for (int i = from; i <= last; i++)
                ids[i - from] = w[1].substring(0, open) + i + w[1].substring(w[1].indexOf('}') + 1);
        }
        for (String id : ids) {
            Param p = new Param();
            p.id = id;
            if (w[2].equals("int")) {
                p.min = Integer.parseInt(w[3]);
                p.max = Integer.parseInt(w[4]);
                p.value = Integer.parseInt(w[5]);
            } else {
                p.value = Integer.parseInt(w[3]);
                String[] items = w[4].split(",");
                if (w[2].equals("text")) {
                    p.texts = items;
                } else {
                    p.list = new double[items.length];
                    for (int i = 0; i < items.length; i++)
                        p.list[i] = Double.parseDouble(items[i]);
                }
                p.max = items.length - 1;
            }
            to.add(p);
        }
    }
}
