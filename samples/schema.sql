CREATE TABLE IF NOT EXISTS PARTS (PARTNO INT PRIMARY KEY, NAME VARCHAR(40), KIND VARCHAR(20), QTY INT);
MERGE INTO PARTS KEY (PARTNO) VALUES
 (1, 'Hex bolt', 'Bolt', 250),
 (2, 'Carriage bolt', 'Bolt', 120),
 (3, 'Wing nut', 'Nut', 400),
 (4, 'Lock nut', 'Nut', 75),
 (5, 'Flat washer', 'Washer', 900);
