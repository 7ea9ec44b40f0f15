-- Example table for MysqlDAO.main: nine columns; main prints the rows with aParam '5'
-- and then deletes the row with id 19.
DROP TABLE IF EXISTS aTable;
CREATE TABLE aTable (
  id INT PRIMARY KEY,
  aParam VARCHAR(20),
  name VARCHAR(50),
  quantity INT,
  price DECIMAL(8,2),
  weight DOUBLE,
  active BOOLEAN,
  created DATE,
  note VARCHAR(100)
);
INSERT INTO aTable VALUES
  (1, '5', 'apple', 10, 1.20, 0.15, TRUE, '2024-01-10', 'first'),
  (2, '7', 'pear', 4, 0.90, 0.20, FALSE, '2024-02-11', 'not printed'),
  (3, '5', 'plum', 25, 0.35, 0.05, TRUE, '2024-03-12', 'third'),
  (19, '5', 'fig', 7, 2.10, 0.06, FALSE, '2024-04-13', 'deleted by main');
